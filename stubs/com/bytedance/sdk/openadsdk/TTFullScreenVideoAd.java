// Stand-in for the CSJ (Pangle China) ad SDK's TTFullScreenVideoAd (interstitial and full-screen): a placeholder dialog that reports show, click and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    protected FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String customScenes) {
        // Never reports video complete or skipped, unlike CSJ.
        TTAdNative.showFullScreen(activity, "CSJ full-screen ad", listener::onAdShow, listener::onAdVideoBarClick, listener::onAdClose);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
