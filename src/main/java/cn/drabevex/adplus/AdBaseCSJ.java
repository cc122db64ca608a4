/*
 * Connects the AdPlus listener contract to the TTAdSdk ad library for splash, banner, native,
 * interstitial, full-screen interstitial and rewarded ads. init configures and starts the SDK once
 * and withholds device identifiers until the privacy policy is accepted. Each load method builds
 * an AdSlot, asks a fresh TTAdNative for the ad and forwards SDK callbacks through AdPlusUtils.
 * Splash, both interstitial kinds and rewarded ads can be preloaded with cacheOnly: the ready ad
 * is kept in a field and flagged in the inherited adCachedMap, and a later call without cacheOnly
 * finds it through isAdCached and shows it on the main thread. Banner and native ads are never
 * cached; they render straight into the parent view.
 */
package cn.drabevex.adplus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.statusbar.StatusBarUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * Each ad field holds at most one ad of its kind, so a new load of the same kind overwrites
 * whatever the previous load stored.
 */
public class AdBaseCSJ extends AdBase {

    /**
     * Set only when a splash renders successfully, and read by the cached-show path of
     * loadSplashAd. Closing the splash does not clear it, so after a show only the removed
     * adCachedMap flag stops it from being reused.
     */
    public CSJSplashAd splashAd;
    /**
     * Keeps the most recent banner; loadNativeAd keeps its ad in a local variable instead, so no
     * field refers to native ads.
     */
    public TTNativeExpressAd bannerAd;
    public TTFullScreenVideoAd interstitialAd;
    /**
     * The listener of the call that shows the interstitial. Its events go to it, so an
     * interstitial cached by one call and shown by another reports to the showing call.
     */
    protected AdPlus.AdPlusListener interstitialAdListener;
    /**
     * Unlike interstitialAd, the events of this ad go to the listener of the call that loaded it,
     * not to the call that shows it.
     */
    public TTFullScreenVideoAd interstitialFullAd;
    /**
     * Cleared on close or on a failed reward verification, which makes isAdCached report false for
     * reward_ad afterwards.
     */
    public TTRewardVideoAd rewardAd;

    /**
     * Only drops the references; adCachedMap keeps its flags. isAdCached still answers false
     * afterwards, because each of its checks also needs the matching field to be non-null.
     */
    @Override
    public void destroy() {
        if(splashAd != null) {
            splashAd = null;
        }
        if(bannerAd != null) {
            bannerAd = null;
        }
        if(interstitialAd != null) {
            interstitialAd = null;
        }
        if(interstitialFullAd != null) {
            interstitialFullAd = null;
        }
        if(rewardAd != null) {
            rewardAd = null;
        }
    }

    /**
     * Callbacks in this class report the adBaseType argument passed to each load, not this
     * constant.
     */
    @Override
    public String adBaseType() {
        return "CSJ";
    }

    @Override
    public boolean isAdCached(Context context, String type) {
        if(adCachedMap.containsKey(type)) {
            if(TextUtils.equals(type, "splash_ad") && splashAd != null) {
                return true;
            }
            if(TextUtils.equals(type, "interstitial_ad") && interstitialAd != null) {
                return true;
            }
            if(TextUtils.equals(type, "interstitial_full_ad") && interstitialFullAd != null) {
                return true;
            }
            if(TextUtils.equals(type, "reward_ad") && rewardAd != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set only by the success callback of TTAdSdk.start, so a failed start leaves later init calls
     * free to initialize again.
     */
    public boolean hasInit = false;
    @Override
    public void init(EasyActivity activity, String adBaseType, String appId, AdPlus.AdPlusInitCallback callback) {
        if(hasInit) {
            callback.onInit();
            return;
        }
        // The name comes from the ad_plus_app_name config entry; when that is empty the string
        // resource named app_name is used instead.
        String appName = ConfigUtils.getConfig(activity, "ad_plus_app_name");
        if(TextUtils.isEmpty(appName)) {
            appName = activity.getString(ResourceUtils.getStringId(activity, "app_name"));
        }

        // The distribution channel is handed to the mediation layer as segmentation info.
        MediationConfigUserInfoForSegment userInfoForSegment = new MediationConfigUserInfoForSegment();
        userInfoForSegment.setChannel(ChannelUtils.getChannel(activity));

        TTAdConfig.Builder configBuilder = new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .titleBarTheme(-1)
                .debug(AdPlusUtils.isDebugEnable(activity));

        configBuilder.allowShowNotify(false);
        // 允许直接下载的网络类型
        configBuilder.directDownloadNetworkType(new int[]{4, 5, 6});

        configBuilder.setMediationConfig(new MediationConfig.Builder()
                .setMediationConfigUserInfoForSegment(userInfoForSegment)
                .build());

        // Every answer is read from PolicyAgreementUtils at the moment the SDK asks, not at init.
        // Accepting the policy later therefore takes effect on the SDK's next query without
        // another init. Only the value 1 grants access; any other value denies it.
        configBuilder.customController(new TTCustomController() {

            @Override
            public boolean isCanUseAndroidId() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUseLocation() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUseWifiState() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public String getMacAddress() {
                // With the policy accepted, the default value from TTCustomController is passed
                // through; otherwise an empty string is returned so no identifier is supplied.
                if(PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1) {
                    return super.getMacAddress();
                }
                return "";
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean alist() {
                // Returns false whatever the policy state is.
                return false;
            }

            @Override
            public String getAndroidId() {
                // Same rule as getMacAddress: the default value only after the policy is accepted,
                // otherwise an empty string.
                if(PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1) {
                    return super.getAndroidId();
                }
                return "";
            }

            @Override
            public String getDevOaid() {
                if(PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1) {
                    return super.getDevOaid();
                }
                return "";
            }

            @Override
            public String getDevImei() {
                if(PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1) {
                    return super.getDevImei();
                }
                return "";
            }
        });

        TTAdConfig initConfig = configBuilder.build();
        Context context = activity.getApplicationContext();
        // init only configures the SDK; the ads become usable after start reports back below.
        TTAdSdk.init(context, initConfig);
        TTAdSdk.start(new TTAdSdk.Callback() {

            @Override
            public void success() {
                hasInit = true;
                callback.onInit();
            }

            // On failure hasInit stays false, so the next init starts again; the load still runs,
            // and the SDK's own load failure then reaches the listener, which may fall back.
            @Override
            public void fail(int code, String msg) {
                callback.onInit();
            }
        });
    }

    @Override
    public void loadSplashAd(EasyActivity activity, ViewGroup parent, int width, int height, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        if(isAdCached(activity, "splash_ad") && splashAd != null && !cacheOnly) {
            // Moves the work to the main thread on a later turn, so the view is added after this
            // method has returned. The emitted 1 is ignored.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // The flag is removed before showing, so the next call without cacheOnly loads
                    // a new splash instead of re-adding this view.
                    adCachedMap.remove("splash_ad");
                    AdPlusUtils.onRenderSuccess(listener, adBaseType, splashAd.getSplashView());
                    // The parent is emptied first so the splash view ends up as its only child.
                    AdPlusUtils.removeAllViews(parent);
                    AdPlusUtils.addChildView(parent, splashAd.getSplashView());
                }
            });

            return;
        }

        AdPlusUtils.onAdStarted(listener, adBaseType);

        // A logo height stored in preferences (0 when absent) is subtracted from the screen height
        // together with the status bar height.
        int splashLogoViewHeight = PreferencesUtils.get(activity, "splash_logo_view_height", 0);
        int statusHeight = StatusBarUtils.getStatusBarHeight(activity);
        // A negative width or height means "use the screen". Example: width -1 and height -1 on a
        // screen 360 dp wide and 780 dp tall, with a status bar height of 24 and a logo height of
        // 100, gives widgetWidth 360 and widgetHeight 780 - 24 - 100 = 656. A width or height of 0
        // is kept as 0 and skips the sizing block below.
        float widgetWidth = width >= 0 ? width : DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels);
        float widgetHeight = height >= 0 ? height : DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().heightPixels) - statusHeight - splashLogoViewHeight;

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());

        AdSlot.Builder slotBuilder = new AdSlot.Builder();
        slotBuilder.setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD);
        // Only the aspect ratio of the widget is used: the ad width is always the full screen
        // width in dp. Example: widget 300 by 500 on a 360 dp screen gives adOfHeight = 500 / 300
        // * 360 = 600. The image size is given in pixels and the express size in dp.
        if(widgetWidth > 0 && widgetHeight > 0) {
            float adOfWidth = DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels);
            float adOfHeight = widgetHeight / widgetWidth * adOfWidth;
            slotBuilder.setImageAcceptedSize(DimenUtils.dp2px(activity, adOfWidth), DimenUtils.dp2px(activity, adOfHeight));
            slotBuilder.setExpressViewAcceptedSize(adOfWidth, adOfHeight);
        }

        // The ad object is taken from the render callback, not from the load callback, so the view
        // is ready by the time it is stored.
        adNative.loadSplashAd(slotBuilder.build(), new TTAdNative.CSJSplashAdListener() {

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // If the activity is already gone, the loaded event is not reported.
                if(ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                AdPlusUtils.onAdLoaded(listener, adBaseType);
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                AdPlusUtils.onAdFailed(listener, adBaseType, csjAdError.getCode(), csjAdError.getMsg());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A missing ad or view is reported as failure code -1, and nothing is stored.
                if(csjSplashAd == null || csjSplashAd.getSplashView() == null) {
                    AdPlusUtils.onAdFailed(listener, adBaseType, -1, "splashAd view is null");
                    return;
                }

                // Stored before the show-or-cache decision so the cached path of a later call can
                // reach it.
                splashAd = csjSplashAd;

                // These callbacks capture this call's listener. A splash cached by one call
                // therefore reports show, click and close to the caching call, even when a later
                // call displays it.
                splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {

                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        AdPlusUtils.onAdOpened(listener, adBaseType);
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        // The splash view is taken off the parent on click as well as on close.
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClicked(listener, adBaseType);
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClosed(listener, adBaseType);
                    }
                });

                // splashAd was just assigned, so only cacheOnly decides between showing now and
                // keeping the ad for later.
                if(splashAd != null && !cacheOnly) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("splash_ad");
                            AdPlusUtils.onRenderSuccess(listener, adBaseType, splashAd.getSplashView());
                            AdPlusUtils.removeAllViews(parent);
                            AdPlusUtils.addChildView(parent, splashAd.getSplashView());
                        }
                    });
                }else {
                    // Marks the splash as ready, so a later call without cacheOnly takes the
                    // cached path.
                    adCachedMap.put("splash_ad", true);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                AdPlusUtils.onAdFailed(listener, adBaseType, csjAdError.getCode(), csjAdError.getMsg());
            }
        }, 4000);
    }

    @Override
    public void loadBannerAd(EasyActivity activity, ViewGroup parent, int width, int height, int marginSide, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        AdPlusUtils.onAdStarted(listener, adBaseType);

        // The config value must be three underscore-separated integers, such as "320_50_10" for
        // width, height and side margin. Fewer parts, or parts that are not numbers, make the
        // parsing throw after onAdStarted has already been reported.
        String sizeStr = ConfigUtils.getConfig(activity, "ad_plus_banner_width_height");
        int configWidth = Integer.parseInt(sizeStr.split("_")[0]);
        int configHeight = Integer.parseInt(sizeStr.split("_")[1]);
        int configMarginSide = Integer.parseInt(sizeStr.split("_")[2]);
        // Width and height fall back to the config only when negative, but the margin falls back
        // whenever it is 0 or below, so a margin of 0 cannot be requested here.
        float widgetWidth = width >= 0 ? width : configWidth;
        float widgetHeight = height >= 0 ? height : configHeight;
        float widgetMarginSide = marginSide > 0 ? marginSide : configMarginSide;
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());

        AdSlot.Builder slotBuilder = new AdSlot.Builder();
        slotBuilder.setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD);

        if(widgetWidth > 0 && widgetHeight > 0) {
            // The ad spans the screen width minus a margin on each side, and its height keeps the
            // widget's ratio. Example: a 1080 px screen at density 3 with a 10 dp margin gives
            // 1080 - 60 = 1020 px, which is 340 dp. With a 320 by 50 config this gives a height of
            // 50 / 320 * 340 = 53.125 dp.
            float adOfWidth = DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels - DimenUtils.dp2px(activity, 2 * widgetMarginSide));
            float adOfHeight = widgetHeight / widgetWidth * adOfWidth;
            slotBuilder.setImageAcceptedSize(DimenUtils.dp2px(activity, adOfWidth), DimenUtils.dp2px(activity, adOfHeight));
            slotBuilder.setExpressViewAcceptedSize(adOfWidth, adOfHeight);
        }

        adNative.loadBannerExpressAd(slotBuilder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdPlusUtils.onAdFailed(listener, adBaseType, code, message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if(ActivityUtils.isDestroyed(activity)) {
                    return;
                }

                // An empty or null list is reported as failure -1. Only the first ad of the list
                // is used, which matches setAdCount(1).
                if(ads == null || ads.size() == 0) {
                    AdPlusUtils.onAdFailed(listener, adBaseType, -1, "BannerExpressAd size is null");
                    return;
                }

                // Assigned before the null check, so a null first entry also clears any banner
                // held from an earlier load.
                bannerAd = ads.get(0);

                if(bannerAd == null || bannerAd.getExpressAdView() == null) {
                    AdPlusUtils.onAdFailed(listener, adBaseType, -1, "BannerExpressAd is null");
                    return;
                }

                // Picking a dislike reason removes the banner and reports it as closed.
                bannerAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClosed(listener, adBaseType);
                    }

                    @Override
                    public void onShow() {
                        AdPlusUtils.debugLog(activity, "onShow");
                    }

                    @Override
                    public void onCancel() {
                        AdPlusUtils.debugLog(activity, "onCancel");
                    }
                });

                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        // Clicking removes the banner from the parent before the click is
                        // reported.
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClicked(listener, adBaseType);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        AdPlusUtils.onAdOpened(listener, adBaseType);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        AdPlusUtils.onAdFailed(listener, adBaseType, code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The rendered view replaces the parent's content. A close control is then
                        // added through addAdDelViewStart. Its onAdClosed forwards the adBaseType
                        // value it receives as a parameter, which shadows the load's argument of
                        // the same name.
                        AdPlusUtils.onRenderSuccess(listener, adBaseType, view);

                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.addChildView(parent, view);

                        AdPlusUtils.addAdDelViewStart(parent, new AdPlus.AdPlusListener() {
                            @Override
                            public void onAdClosed(String adBaseType) {
                                AdPlusUtils.removeAllViews(parent);
                                AdPlusUtils.onAdClosed(listener, adBaseType);
                            }
                        });
                    }

                    @Override
                    public void onAdDismiss() {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClosed(listener, adBaseType);
                    }
                });
                // render() only starts rendering; the view arrives later in onRenderSuccess. The
                // loaded event is therefore reported once rendering has been requested, not once
                // it has finished.
                bannerAd.render();
                AdPlusUtils.onAdLoaded(listener, adBaseType);
            }
        });
    }

    @Override
    public void loadNativeAd(EasyActivity activity, ViewGroup parent, int width, int height, int marginSide, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        AdPlusUtils.onAdStarted(listener, adBaseType);

        // Same format as the banner entry: three underscore-separated integers for width, height
        // and side margin.
        String sizeStr = ConfigUtils.getConfig(activity, "ad_plus_native_width_height");
        int configWidth = Integer.parseInt(sizeStr.split("_")[0]);
        int configHeight = Integer.parseInt(sizeStr.split("_")[1]);
        int configMarginSide = Integer.parseInt(sizeStr.split("_")[2]);
        float widgetWidth = width >= 0 ? width : configWidth;
        float widgetHeight = height >= 0 ? height : configHeight;
        float widgetMarginSide = marginSide > 0 ? marginSide : configMarginSide;
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());

        AdSlot.Builder slotBuilder = new AdSlot.Builder();
        slotBuilder.setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD);

        if(widgetWidth > 0 && widgetHeight > 0) {
            // Same sizing as the banner: screen width minus both side margins, with the height
            // taken from the widget's ratio.
            float adOfWidth = DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels - DimenUtils.dp2px(activity, 2 * widgetMarginSide));
            float adOfHeight = widgetHeight / widgetWidth * adOfWidth;
            slotBuilder.setImageAcceptedSize(DimenUtils.dp2px(activity, adOfWidth), DimenUtils.dp2px(activity, adOfHeight));
            slotBuilder.setExpressViewAcceptedSize(adOfWidth, adOfHeight);
        }

        adNative.loadNativeExpressAd(slotBuilder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdPlusUtils.onAdFailed(listener, adBaseType, code, message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if(ActivityUtils.isDestroyed(activity)) {
                    return;
                }

                if(ads == null || ads.size() == 0) {
                    AdPlusUtils.onAdFailed(listener, adBaseType, -1, "NativeExpressAd size is null");
                    return;
                }

                // Only the first ad is used. It lives in a local variable, so the listeners below
                // are all that refer to it.
                TTNativeExpressAd nativeAd = ads.get(0);

                if(nativeAd == null || nativeAd.getExpressAdView() == null) {
                    AdPlusUtils.onAdFailed(listener, adBaseType, -1, "ExpressAdView is null");
                    return;
                }

                nativeAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClosed(listener, adBaseType);
                    }

                    @Override
                    public void onShow() {
                        AdPlusUtils.debugLog(activity, "onShow");
                    }

                    @Override
                    public void onCancel() {
                        AdPlusUtils.debugLog(activity, "onCancel");
                    }
                });

                nativeAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClicked(listener, adBaseType);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        AdPlusUtils.onAdOpened(listener, adBaseType);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        AdPlusUtils.onAdFailed(listener, adBaseType, code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        AdPlusUtils.onRenderSuccess(listener, adBaseType, view);

                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.addChildView(parent, view);

                        // Same close control as the banner: it clears the parent and forwards the
                        // adBaseType the control reports.
                        AdPlusUtils.addAdDelViewStart(parent, new AdPlus.AdPlusListener() {
                            @Override
                            public void onAdClosed(String adBaseType) {
                                AdPlusUtils.removeAllViews(parent);
                                AdPlusUtils.onAdClosed(listener, adBaseType);
                            }
                        });
                    }

                    @Override
                    public void onAdDismiss() {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClosed(listener, adBaseType);
                    }
                });
                nativeAd.render();
                AdPlusUtils.onAdLoaded(listener, adBaseType);
            }
        });
    }

    @Override
    public void loadInterstitialAd(EasyActivity activity, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        if(isAdCached(activity, "interstitial_ad") && interstitialAd != null && !cacheOnly) {
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // destroy() may have dropped the ad before this turn; nothing is shown then.
                    if(interstitialAd == null) {
                        return;
                    }
                    adCachedMap.remove("interstitial_ad");
                    // No view is passed on render success because a full-screen ad is shown by the
                    // SDK and is not placed in a parent.
                    AdPlusUtils.onRenderSuccess(listener, adBaseType, null);
                    // Must be assigned before showFullScreenVideoAd, because onAdShow reads this
                    // field when it fires.
                    interstitialAdListener = listener;
                    interstitialAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                }
            });

            return;
        }

        // Start is reported only on the loading path; showing a cached ad skips it.
        AdPlusUtils.onAdStarted(listener, adBaseType);

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());

        AdSlot.Builder slotBuilder = new AdSlot.Builder();
        slotBuilder.setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD);

        adNative.loadFullScreenVideoAd(slotBuilder.build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdPlusUtils.onAdFailed(listener, adBaseType, code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if(ActivityUtils.isDestroyed(activity)) {
                    return;
                }

                interstitialAd = ad;
                // Each callback reads interstitialAdListener when the event fires, not the
                // listener of this load.
                interstitialAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdPlusUtils.onAdOpened(interstitialAdListener, adBaseType);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdPlusUtils.onAdClicked(interstitialAdListener, adBaseType);
                    }

                    @Override
                    public void onAdClose() {
                        AdPlusUtils.onAdClosed(interstitialAdListener, adBaseType);
                        // Clearing the field on close makes isAdCached false, so the next request
                        // loads a new ad.
                        interstitialAd = null;
                    }

                    @Override
                    public void onVideoComplete() {
                        AdPlusUtils.debugLog(activity, "onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdPlusUtils.debugLog(activity, "onSkippedVideo");
                    }
                });
                // Loaded is reported as soon as the ad object arrives. Showing waits for the video
                // to be cached.
                AdPlusUtils.onAdLoaded(listener, adBaseType);
            }

            @Override
            public void onFullScreenVideoCached() {
                // This variant without an argument only logs; the variant that receives the ad
                // decides whether to show or cache.
                AdPlusUtils.debugLog(activity, "onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // The field is null here when the load callback returned early for a destroyed
                // activity and no earlier ad is held. The else branch then only sets the flag,
                // which isAdCached ignores while the field is null.
                if(interstitialAd != null && !cacheOnly) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            if(interstitialAd == null) {
                                return;
                            }
                            adCachedMap.remove("interstitial_ad");
                            AdPlusUtils.onRenderSuccess(listener, adBaseType, null);
                            interstitialAdListener = listener;
                            interstitialAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
                }else {
                    adCachedMap.put("interstitial_ad", true);
                }
            }
        });
    }

    @Override
    public void loadInterstitialFullAd(EasyActivity activity, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        if(isAdCached(activity, "interstitial_full_ad") && interstitialFullAd != null && !cacheOnly) {
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // The flag is removed before showing, so a repeat call loads again instead of
                    // showing the same ad twice.
                    adCachedMap.remove("interstitial_full_ad");
                    AdPlusUtils.onRenderSuccess(listener, adBaseType, null);
                    interstitialFullAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                }
            });

            return;
        }

        AdPlusUtils.onAdStarted(listener, adBaseType);

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());

        AdSlot.Builder slotBuilder = new AdSlot.Builder();
        slotBuilder.setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD);

        adNative.loadFullScreenVideoAd(slotBuilder.build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdPlusUtils.onAdFailed(listener, adBaseType, code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if(ActivityUtils.isDestroyed(activity)) {
                    return;
                }

                interstitialFullAd = ad;
                // Binds the callbacks to this load's listener, captured now.
                interstitialFullAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdPlusUtils.onAdOpened(listener, adBaseType);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdPlusUtils.onAdClicked(listener, adBaseType);
                    }

                    @Override
                    public void onAdClose() {
                        AdPlusUtils.onAdClosed(listener, adBaseType);
                        // Clearing the field on close makes isAdCached report false for
                        // interstitial_full_ad.
                        interstitialFullAd = null;
                    }

                    @Override
                    public void onVideoComplete() {
                        AdPlusUtils.debugLog(activity, "onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdPlusUtils.debugLog(activity, "onSkippedVideo");
                    }
                });
                // Loaded is reported before the video is cached; the show happens in
                // onFullScreenVideoCached.
                AdPlusUtils.onAdLoaded(listener, adBaseType);
            }

            @Override
            public void onFullScreenVideoCached() {
                AdPlusUtils.debugLog(activity, "onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // Shows at once unless cacheOnly. Otherwise the flag lets a later call without
                // cacheOnly show the ad through the cached path.
                if(interstitialFullAd != null && !cacheOnly) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("interstitial_full_ad");
                            AdPlusUtils.onRenderSuccess(listener, adBaseType, null);
                            interstitialFullAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
                }else {
                    adCachedMap.put("interstitial_full_ad", true);
                }
            }
        });
    }

    @Override
    public void loadRewardAd(EasyActivity activity, String rewardType, float rewardAmount, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        if(isAdCached(activity, "reward_ad") && rewardAd != null && !cacheOnly) {
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // The flag is removed before showing, so the same rewarded ad is not shown
                    // twice through this path.
                    adCachedMap.remove("reward_ad");
                    AdPlusUtils.onRenderSuccess(listener, adBaseType, null);
                    rewardAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                }
            });

            return;
        }

        AdPlusUtils.onAdStarted(listener, adBaseType);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());

        AdSlot.Builder slotBuilder = new AdSlot.Builder();
        slotBuilder.setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setOrientation(1)
                .setUserID(System.currentTimeMillis() + "")
                .setMediaExtra(AdPlusUtils.buildExtra(activity, adBaseType, rewardType, rewardAmount))
                .setAdLoadType(cacheOnly ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD);

        adNative.loadRewardVideoAd(slotBuilder.build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdPlusUtils.onAdFailed(listener, adBaseType, code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if(ActivityUtils.isDestroyed(activity)) {
                    return;
                }

                rewardAd = ad;
                // A new listener, with its own closed flag, is attached each time a rewarded ad
                // loads.
                rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Set once a close is reported, so the ad's own close after a failed
                    // verification is not reported a second time.
                    boolean closed;

                    @Override
                    public void onAdShow() {
                        AdPlusUtils.onAdOpened(listener, adBaseType);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdPlusUtils.onAdClicked(listener, adBaseType);
                    }

                    @Override
                    public void onAdClose() {
                        if(!closed) {
                            AdPlusUtils.onAdClosed(listener, adBaseType);
                        }
                        // The field is cleared on every close, whether or not a close was already
                        // reported.
                        rewardAd = null;
                    }

                    @Override
                    public void onVideoComplete() {
                        AdPlusUtils.debugLog(activity, "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        // A video error is reported as a failure, but the ad stays stored until it
                        // is closed.
                        AdPlusUtils.onAdFailed(listener, adBaseType, -1, "on video error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int amount, String rewardName, int code, String msg) {
                        // On success the reward passed to this load is reported; the amount and
                        // name sent by the SDK are ignored. On failure, the close is reported at
                        // once and the ad is dropped, without waiting for the user to close it.
                        if(rewardVerify) {
                            AdPlusUtils.onReward(listener, adBaseType, rewardType, rewardAmount);
                        }else {
                            closed = true;
                            AdPlusUtils.onAdClosed(listener, adBaseType);
                            rewardAd = null;
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {
                        AdPlusUtils.debugLog(activity, "onRewardArrived");
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdPlusUtils.debugLog(activity, "onSkippedVideo");
                    }
                });
                AdPlusUtils.onAdLoaded(listener, adBaseType);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // rewardAd is null here if the load callback returned for a destroyed activity and
                // no earlier ad is held. The else branch then only sets the flag, which isAdCached
                // ignores while the field is null.
                if(rewardAd != null && !cacheOnly) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("reward_ad");
                            AdPlusUtils.onRenderSuccess(listener, adBaseType, null);
                            rewardAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
                }else {
                    // With cacheOnly the ad is only flagged; a later call without cacheOnly finds
                    // it through isAdCached and shows it.
                    adCachedMap.put("reward_ad", true);
                }
            }
            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
