/*
 * Every constructor and append turns null text into "", so spans may be set over an empty range.
 * The single-argument append is overridden to return Spanny so that calls can chain.
 */
package cn.drabevex.easyandroid.util.character;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A SpannableStringBuilder whose append takes the spans to lay over the appended text.
 */
public class Spanny extends SpannableStringBuilder {
    public Spanny() {
        super("");
    }

    public Spanny(CharSequence text) {
        super(text == null ? "" : text);
    }

    public Spanny(CharSequence text, Object... spans) {
        super(text == null ? "" : text);
        for (Object span : spans) {
            // Each span covers the whole initial text; EXCLUSIVE_EXCLUSIVE keeps text appended
            // later outside it.
            setSpan(span, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public Spanny append(CharSequence text, Object... spans) {
        // The span range starts at the old length: "ab" followed by append("cd", span) sets the
        // span on 2 to 4.
        int start = length();
        append(text == null ? "" : text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        return this;
    }
}
