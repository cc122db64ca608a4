/*
 * Sets the typeface only when both the view and the typeface are non-null; otherwise the view
 * keeps its current one.
 */
package cn.drabevex.easyandroid.util.character;

import android.graphics.Typeface;
import android.widget.TextView;

public class TypeFaceUtils {
    public static void setTypeface(Typeface typeface, TextView textView) {
        if (textView != null && typeface != null) {
            textView.setTypeface(typeface);
        }
    }
}
