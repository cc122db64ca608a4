/*
 * convert runs text through the ICU "Hans-Hant" transliterator only when isTraditional holds and
 * the API level is at least Q; otherwise the text comes back unchanged. setTextFt and appendFt
 * route their text through the CharSequence overload before it reaches the view. The
 * transliterator lives in a static field shared by all callers.
 */
package cn.drabevex.easyandroid.util.character;

import android.content.Context;
import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows simplified Chinese text in traditional characters when the device language is
 * traditional Chinese (Taiwan, Hong Kong, Macau or the Hant script).
 */
public class HanziFantiUtils {
    /**
     * Created on the first conversion and reused for every later one.
     */
    private static Transliterator transliterator;

    public static boolean isTraditional(Context context) {
        // A null context falls back to the default locale; otherwise the first locale of the
        // resource configuration decides.
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().getLocales().get(0);
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        // zh-Hant-CN, zh-TW, zh-HK and zh-MO give true; zh-CN and zh-Hans give false.
        return "Hant".equals(locale.getScript()) || "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry());
    }

    public static String convert(Context context, String text) {
        // android.icu.text.Transliterator exists only from API level Q (29), so older devices get
        // the text unconverted.
        if (TextUtils.isEmpty(text) || !isTraditional(context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Hans-Hant");
        }
        return transliterator.transliterate(text);
    }

    private static CharSequence convert(Context context, CharSequence text) {
        // Styled text keeps its spans unconverted.
        return text instanceof String ? convert(context, (String) text) : text;
    }

    public static void setTextFt(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(convert(textView.getContext(), text));
        }
    }

    public static void setTextFt(TextView textView, int resId) {
        if (textView != null) {
            // The resource string is resolved first, so resource text is converted like literal
            // text.
            setTextFt(textView, textView.getContext().getString(resId));
        }
    }

    public static void appendFt(TextView textView, CharSequence text) {
        // A null text is ignored rather than appended.
        if (textView != null && text != null) {
            textView.append(convert(textView.getContext(), text));
        }
    }
}
