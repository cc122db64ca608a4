// Stand-in for the CSJ (Pangle China) ad SDK's TTAdNative: every load succeeds at once with a plain placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    protected final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The load succeeds at once, on the calling thread, and the timeout is ignored; the SDK loads
     * over the network, answers later, and can call onSplashLoadFail or onSplashRenderFail.
     */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        CSJSplashAd splashAd = new CSJSplashAd(context);
        listener.onSplashLoadSuccess(splashAd);
        listener.onSplashRenderSuccess(splashAd);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, "CSJ banner ad")));
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, "CSJ native ad")));
    }

    /**
     * Neither video load ever calls onError here, and the cached callbacks follow the load
     * callback at once, with no download in between.
     */
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        listener.onFullScreenVideoAdLoad(ad);
        listener.onFullScreenVideoCached();
        listener.onFullScreenVideoCached(ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        TTRewardVideoAd ad = new TTRewardVideoAd();
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached();
        listener.onRewardVideoCached(ad);
    }

    /**
     * The placeholder ad: a blue box with its name; with closeText, a close label at its top end.
     */
    static View placeholder(Context context, String text, View.OnClickListener onClick, String closeText, View.OnClickListener onClose) {
        TextView adView = new TextView(context);
        adView.setText(text);
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(0xFF2B579A);
        adView.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        adView.setOnClickListener(onClick);
        if (closeText == null) {
            return adView;
        }
        FrameLayout layout = new FrameLayout(context);
        layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView closeView = new TextView(context);
        closeView.setText(closeText);
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(0x99000000);
        closeView.setPadding(24, 12, 24, 12);
        closeView.setOnClickListener(onClose);
        layout.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return layout;
    }

    /**
     * Full-screen and reward ads: the placeholder in a full-screen dialog; closing the dialog closes the ad.
     */
    static void showFullScreen(Activity activity, String text, Runnable onShow, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder(activity, text, v -> onClick.run(), "Close", v -> dialog.dismiss()));
        dialog.setOnShowListener(d -> onShow.run());
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd csjSplashAd);

        void onSplashLoadFail(CSJAdError csjAdError);

        void onSplashRenderSuccess(CSJSplashAd csjSplashAd);

        void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
