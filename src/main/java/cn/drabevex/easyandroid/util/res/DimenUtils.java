/*
 * Converts between dp, sp and pixels with the context's display metrics, adding 0.5 before the int
 * cast to round to nearest; e.g. 10 dp at density 2.75 is 27.5 px, giving 28.
 */
package cn.drabevex.easyandroid.util.res;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
