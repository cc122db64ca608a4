// Stand-in for the CSJ (Pangle China) ad SDK's TTRewardVideoAd: a placeholder dialog that reports show, click and close;
// the reward is verified on close only after setRewardGranted(true), which only a test calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    protected static boolean rewardGranted = false;
    protected RewardAdInteractionListener listener;

    public static void setRewardGranted(boolean granted) {
        rewardGranted = granted;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String customScenes) {
        // Never calls onRewardArrived, onVideoComplete or onSkippedVideo, which CSJ's reward ad
        // does.
        TTAdNative.showFullScreen(activity, "CSJ reward ad", listener::onAdShow, listener::onAdVideoBarClick, () -> {
            if (rewardGranted) {
                listener.onRewardVerify(true, 1, "", 0, "");
            }
            listener.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
