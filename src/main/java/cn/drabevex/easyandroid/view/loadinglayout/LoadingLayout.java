package cn.drabevex.easyandroid.view.loadinglayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers the content while it loads, is empty or failed: a progress bar with a text, or a text
 * alone that runs a retry listener when tapped. hide() uncovers the content.
 */
public class LoadingLayout extends FrameLayout {
    protected ProgressBar progressBar;
    protected TextView textView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        layout.addView(progressBar);
        layout.addView(textView);
        addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Touches while covered must not reach the list below.
        setClickable(true);
    }

    public void showLoadingText(String text) {
        progressBar.setVisibility(VISIBLE);
        setText(text);
        // Passing null removes the retry action but leaves the view clickable, so taps while
        // loading are still absorbed.
        setOnClickListener(null);
        setVisibility(VISIBLE);
    }

    public void showText(String text) {
        showText(text, null);
    }

    public void showText(String text, OnClickListener retryListener) {
        progressBar.setVisibility(GONE);
        setText(text);
        // A null listener gives plain text that still absorbs taps.
        setOnClickListener(retryListener);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the content underneath gets touches again.
        setVisibility(GONE);
    }

    protected void setText(String text) {
        textView.setText(text);
        // Empty text hides the TextView, leaving only the progress bar centred.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
