/*
 * Parses HTML into styled text in legacy mode, which separates block elements with blank lines; a
 * null input parses as empty text.
 */
package cn.drabevex.easyandroid.util.character;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
