// Stand-in for the CSJ (Pangle China) ad SDK's CSJSplashAd: a placeholder splash that reports show on attach, click, and close on skip.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class CSJSplashAd {
    protected final Context context;
    protected SplashAdListener listener;
    protected View splashView;

    public CSJSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            // No countdown runs here, so the splash closes only on Skip, always with close type 1;
            // the SDK also closes it when its countdown ends.
            splashView = TTAdNative.placeholder(context, "CSJ splash ad", v -> listener.onSplashAdClick(this), "Skip", v -> listener.onSplashAdClose(this, 1));
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onSplashAdShow(CSJSplashAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return splashView;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd csjSplashAd);

        void onSplashAdClick(CSJSplashAd csjSplashAd);

        void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType);
    }
}
