// Stand-in for the CSJ (Pangle China) ad SDK's TTNativeExpressAd (banner and native): a placeholder view that reports render, show on attach, and click.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * A placeholder view stands in for the ad; render here always reports success and never
 * onRenderFail, as the SDK can, and setDislikeCallback keeps nothing.
 */
public class TTNativeExpressAd {
    protected final View expressAdView;
    protected AdInteractionListener listener;

    public TTNativeExpressAd(Context context, String text) {
        expressAdView = TTAdNative.placeholder(context, text, v -> listener.onAdClicked(v, 0), null, null);
        expressAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        listener.onRenderSuccess(expressAdView, expressAdView.getWidth(), expressAdView.getHeight());
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}
