/*
 * Serves splash, banner, native and interstitial ads whose content comes from records fetched
 * through AdSpecialHttpClient. Each load method reports onAdStarted, fetches one AdSpecial record
 * for its slot, wraps it in the matching ad class, and passes that object's open, click and close
 * events to the caller's listener while also reporting opens and clicks back through
 * AdSpecialHttpClient. Splash, banner and native ads are put into the given parent as soon as
 * their record arrives. An interstitial is either shown at once or kept for a later show call,
 * with adCachedMap marking what is stored. Full-screen interstitial and reward ads fail straight
 * away.
 */
package cn.drabevex.adplus;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.drabevex.adplus.special.AdSpecial;
import cn.drabevex.adplus.special.AdSpecialBanner;
import cn.drabevex.adplus.special.AdSpecialHttpClient;
import cn.drabevex.adplus.special.AdSpecialInterstitial;
import cn.drabevex.adplus.special.AdSpecialNative;
import cn.drabevex.adplus.special.AdSpecialSplash;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 默认sdk支持
 */
public class AdBaseSPECIAL extends AdBase {

    /**
     * Holds the most recent ad built by each load method. That ad's event listeners read these
     * fields again when an event fires, so a later load of the same kind replaces the object they
     * use. destroy() sets all four to null.
     */
    public AdSpecialSplash splashAd;
    public AdSpecialBanner bannerAd;
    public AdSpecialNative nativeAd;
    public AdSpecialInterstitial interstitialAd;
    /**
     * The screen and listener of the call that shows the interstitial. Its events go to them, so
     * an interstitial cached by one call and shown by another reports to the showing call.
     */
    protected EasyActivity interstitialAdActivity;
    protected AdPlus.AdPlusListener interstitialAdListener;
    public boolean hasInit;

    public AdBaseSPECIAL() {
        super();
    }

    @Override
    public String adBaseType() {
        return "SPECIAL";
    }

    /**
     * Returns true only for splash_ad or interstitial_ad, and only when the key is present in
     * adCachedMap (its value is not read) and the matching ad object is non-null. banner_ad,
     * native_ad and any other type give false.
     */
    @Override
    public boolean isAdCached(Context context, String type) {
        if(adCachedMap.containsKey(type)) {
            if(TextUtils.equals(type, "splash_ad") && splashAd != null) {
                return true;
            }
            if(TextUtils.equals(type, "interstitial_ad") && interstitialAd != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void init(EasyActivity activity, String adBaseType, String appId, AdPlus.AdPlusInitCallback callback) {
        // No setup is done here: the callback runs at once on the calling thread, and appId is not
        // used.
        callback.onInit();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Only drops the four references and leaves adCachedMap with its keys. isAdCached still
     * answers false afterwards, because it also requires the field to be non-null.
     */
    @Override
    public void destroy() {
        if(splashAd != null) {
            splashAd = null;
        }
        if(bannerAd != null) {
            bannerAd = null;
        }
        if(nativeAd != null) {
            nativeAd = null;
        }
        if(interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public void loadSplashAd(EasyActivity activity, ViewGroup parent, int width, int height, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener adPlusListener) {
        // Sent before the request, so the caller sees started before loaded or failed.
        AdPlusUtils.onAdStarted(adPlusListener, adBaseType);
        //读取广告数据
        AdSpecialHttpClient.adSpecial(activity, "splash_ad").observeToEasyObject(AdSpecial.class).subscribe(new Consumer<EasyObjectEvent<AdSpecial>>() {
            @Override
            public void accept(EasyObjectEvent<AdSpecial> adSpecialEasyObjectEvent) throws Throwable {
                // If the screen was destroyed while the request was pending, the result is dropped
                // with no callback, so the listener sees onAdStarted and then neither loaded nor
                // failed.
                if(ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                // A nonzero server code or missing data is reported as failure code -1 with the
                // server's message. A network or parse error reaches the second consumer and is
                // reported with code -1 and the exception message.
                if(adSpecialEasyObjectEvent.code != 0 || adSpecialEasyObjectEvent.data == null) {
                    AdPlusUtils.onAdFailed(adPlusListener, adBaseType, -1, adSpecialEasyObjectEvent.message);
                    return;
                }

                // These callbacks read the splashAd field when the event fires, not a copy taken
                // here.
                splashAd = new AdSpecialSplash(adSpecialEasyObjectEvent.data, new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdOpened(String adBaseType) {
                        AdPlusUtils.onAdOpened(adPlusListener, adBaseType);
                        //打开广告
                        AdSpecialHttpClient.adSpecialOnOpened(activity, splashAd.getAd().getSpecialId());
                    }

                    @Override
                    public void onAdClicked(String adBaseType) {
                        // The ad is taken out of parent before the click is reported or any jump
                        // happens, so a click also removes the splash from the screen, and no
                        // onAdClosed is sent for it.
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClicked(adPlusListener, adBaseType);
                        //统计广告点击
                        AdSpecialHttpClient.adSpecialOnClicked(activity, splashAd.getAd().getSpecialId());
                        //如果跳转，则检查是否可以跳转
                        if(TextUtils.equals(splashAd.getAd().getType(), "action") && !EasyTypeAction.checkActionCanJumpApp(activity, splashAd.getAd().getAction())) {
                            // Stops here when the type is action and checkActionCanJumpApp
                            // refuses. Other types reach startAction without that check. The click
                            // has already been counted by the call above either way.
                            return;
                        }
                        //跳转
                        EasyTypeAction.startAction(activity, splashAd.getAd().getSpecialName(), splashAd.getAd().getType(), splashAd.getAd().getAction(), splashAd.getAd().getArgs(), splashAd.getAd().getAppid(), splashAd.getAd().getGhid());
                    }

                    @Override
                    public void onAdClosed(String adBaseType) {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClosed(adPlusListener, adBaseType);
                    }
                });

                //返回加载成功
                AdPlusUtils.onAdLoaded(adPlusListener, adBaseType);
                //广告渲染
                if(splashAd != null) {
                    // cacheOnly is not read for splash: once the record arrives, the ad is
                    // rendered into parent and the key is removed, so isAdCached reports nothing
                    // stored. Parent is cleared before the add so the ad is its only child.
                    adCachedMap.remove("splash_ad");
                    AdPlusUtils.onRenderSuccess(adPlusListener, adBaseType, splashAd.getView(activity));
                    //广告渲染显示
                    AdPlusUtils.removeAllViews(parent);
                    AdPlusUtils.addChildView(parent, splashAd.getView(activity));
                } else {
                    adCachedMap.put("splash_ad", true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                AdPlusUtils.onAdFailed(adPlusListener, adBaseType, -1, throwable.getMessage());
            }
        });
    }

    @Override
    public void loadBannerAd(EasyActivity activity, ViewGroup parent, int width, int height, int padding, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener adPlusListener) {
        AdPlusUtils.onAdStarted(adPlusListener, adBaseType);
        //读取广告数据
        AdSpecialHttpClient.adSpecial(activity, "banner_ad").observeToEasyObject(AdSpecial.class).subscribe(new Consumer<EasyObjectEvent<AdSpecial>>() {
            @Override
            public void accept(EasyObjectEvent<AdSpecial> adSpecialEasyObjectEvent) throws Throwable {
                if(ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                if(adSpecialEasyObjectEvent.code != 0 || adSpecialEasyObjectEvent.data == null) {
                    AdPlusUtils.onAdFailed(adPlusListener, adBaseType, -1, adSpecialEasyObjectEvent.message);
                    return;
                }

                // Uses the same event wiring as the splash, for slot banner_ad and the banner
                // field.
                bannerAd = new AdSpecialBanner(adSpecialEasyObjectEvent.data, new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdOpened(String adBaseType) {
                        AdPlusUtils.onAdOpened(adPlusListener, adBaseType);
                        //统计广告打开
                        AdSpecialHttpClient.adSpecialOnOpened(activity, bannerAd.getAd().getSpecialId());
                    }

                    @Override
                    public void onAdClicked(String adBaseType) {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClicked(adPlusListener, adBaseType);
                        //统计广告点击
                        AdSpecialHttpClient.adSpecialOnClicked(activity, bannerAd.getAd().getSpecialId());
                        //如果跳转，则检查是否可以跳转
                        if(TextUtils.equals(bannerAd.getAd().getType(), "action") && !EasyTypeAction.checkActionCanJumpApp(activity, bannerAd.getAd().getAction())) {
                            return;
                        }
                        //跳转
                        EasyTypeAction.startAction(activity, bannerAd.getAd().getSpecialName(), bannerAd.getAd().getType(), bannerAd.getAd().getAction(), bannerAd.getAd().getArgs(), bannerAd.getAd().getAppid(), bannerAd.getAd().getGhid());
                    }

                    @Override
                    public void onAdClosed(String adBaseType) {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClosed(adPlusListener, adBaseType);
                    }
                });

                //返回加载成功
                AdPlusUtils.onAdLoaded(adPlusListener, adBaseType);
                //广告渲染
                adCachedMap.remove("banner_ad");
                AdPlusUtils.onRenderSuccess(adPlusListener, adBaseType, bannerAd.getView(activity));
                //广告渲染显示
                AdPlusUtils.removeAllViews(parent);
                // The delete control is added after the clear and after the ad view, so
                // removeAllViews does not take it out. Tapping it clears parent and reports
                // onAdClosed, the same as a close from the ad itself.
                AdPlusUtils.addChildView(parent, bannerAd.getView(activity));
                //广告删除点
                AdPlusUtils.addAdDelViewEnd(parent, new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdClosed(String adBaseType) {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClosed(adPlusListener, adBaseType);
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                AdPlusUtils.onAdFailed(adPlusListener, adBaseType, -1, throwable.getMessage());
            }
        });
    }

    @Override
    public void loadNativeAd(EasyActivity activity, ViewGroup parent, int width, int height, int padding, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener adPlusListener) {
        AdPlusUtils.onAdStarted(adPlusListener, adBaseType);
        //读取广告数据
        AdSpecialHttpClient.adSpecial(activity, "native_ad").observeToEasyObject(AdSpecial.class).subscribe(new Consumer<EasyObjectEvent<AdSpecial>>() {
            @Override
            public void accept(EasyObjectEvent<AdSpecial> adSpecialEasyObjectEvent) throws Throwable {
                if(ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                if(adSpecialEasyObjectEvent.code != 0 || adSpecialEasyObjectEvent.data == null) {
                    AdPlusUtils.onAdFailed(adPlusListener, adBaseType, -1, adSpecialEasyObjectEvent.message);
                    return;
                }

                // Uses the same wiring as the banner, with the native ad class and slot native_ad.
                nativeAd = new AdSpecialNative(adSpecialEasyObjectEvent.data, new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdOpened(String adBaseType) {
                        AdPlusUtils.onAdOpened(adPlusListener, adBaseType);
                        //统计广告打开
                        AdSpecialHttpClient.adSpecialOnOpened(activity, nativeAd.getAd().getSpecialId());
                    }

                    @Override
                    public void onAdClicked(String adBaseType) {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClicked(adPlusListener, adBaseType);
                        //统计广告点击
                        AdSpecialHttpClient.adSpecialOnClicked(activity, nativeAd.getAd().getSpecialId());
                        //如果跳转，则检查是否可以跳转
                        if(TextUtils.equals(nativeAd.getAd().getType(), "action") && !EasyTypeAction.checkActionCanJumpApp(activity, nativeAd.getAd().getAction())) {
                            return;
                        }
                        //跳转
                        EasyTypeAction.startAction(activity, nativeAd.getAd().getSpecialName(), nativeAd.getAd().getType(), nativeAd.getAd().getAction(), nativeAd.getAd().getArgs(), nativeAd.getAd().getAppid(), nativeAd.getAd().getGhid());
                    }

                    @Override
                    public void onAdClosed(String adBaseType) {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClosed(adPlusListener, adBaseType);
                    }
                });

                //返回加载成功
                AdPlusUtils.onAdLoaded(adPlusListener, adBaseType);
                //广告渲染
                adCachedMap.remove("native_ad");
                AdPlusUtils.onRenderSuccess(adPlusListener, adBaseType, nativeAd.getView(activity));
                //广告渲染显示
                AdPlusUtils.removeAllViews(parent);
                // The delete control again goes in after the ad view. Moving it before
                // removeAllViews would drop it.
                AdPlusUtils.addChildView(parent, nativeAd.getView(activity));
                //广告删除点加在底部
                AdPlusUtils.addAdDelViewEnd(parent, new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdClosed(String adBaseType) {
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.onAdClosed(adPlusListener, adBaseType);
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                AdPlusUtils.onAdFailed(adPlusListener, adBaseType, -1, throwable.getMessage());
            }
        });
    }

    @Override
    public void loadInterstitialAd(EasyActivity activity, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener adPlusListener) {
        // Fast path: with a stored ad and a show request (cacheOnly false), the ad is shown
        // without a new fetch and without another onAdStarted; its events go to this call.
        if(isAdCached(activity, "interstitial_ad") && interstitialAd != null && !cacheOnly) {
            // The single emission is scheduled on io and observed on the main thread. This moves
            // showAd and its callbacks onto the UI thread, where they run after this method has
            // returned.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // destroy() may have dropped the ad before this turn; nothing is shown then.
                    if(interstitialAd == null) {
                        return;
                    }
                    adCachedMap.remove("interstitial_ad");
                    AdPlusUtils.onRenderSuccess(adPlusListener, adBaseType, null);
                    // These are set before showAd so that open, click and close events go to this
                    // call's screen and listener, not to those of the call that cached the ad.
                    interstitialAdActivity = activity;
                    interstitialAdListener = adPlusListener;
                    interstitialAd.showAd(activity);
                }
            });
            return;
        }
        // Reached by every cacheOnly call and by a show call with nothing stored. A cacheOnly call
        // therefore always fetches a fresh record and replaces any stored interstitial.
        AdPlusUtils.onAdStarted(adPlusListener, adBaseType);
        //读取广告数据
        AdSpecialHttpClient.adSpecial(activity, "interstitial_ad").observeToEasyObject(AdSpecial.class).subscribe(new Consumer<EasyObjectEvent<AdSpecial>>() {
            @Override
            public void accept(EasyObjectEvent<AdSpecial> adSpecialEasyObjectEvent) throws Throwable {
                if(ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                if(adSpecialEasyObjectEvent.code != 0 || adSpecialEasyObjectEvent.data == null) {
                    AdPlusUtils.onAdFailed(adPlusListener, adBaseType, -1, adSpecialEasyObjectEvent.message);
                    return;
                }

                // Unlike the other slots, these callbacks use interstitialAdActivity and
                // interstitialAdListener, which hold what the last showing call set. No parent is
                // cleared on click, because an interstitial is not placed in one.
                interstitialAd = new AdSpecialInterstitial(adSpecialEasyObjectEvent.data, new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdOpened(String adBaseType) {
                        AdPlusUtils.onAdOpened(interstitialAdListener, adBaseType);
                        //统计广告打开
                        AdSpecialHttpClient.adSpecialOnOpened(interstitialAdActivity, interstitialAd.getAd().getSpecialId());
                    }

                    @Override
                    public void onAdClicked(String adBaseType) {
                        AdPlusUtils.onAdClicked(interstitialAdListener, adBaseType);
                        //统计广告点击
                        AdSpecialHttpClient.adSpecialOnClicked(interstitialAdActivity, interstitialAd.getAd().getSpecialId());
                        //如果跳转，则检查是否可以跳转
                        if(TextUtils.equals(interstitialAd.getAd().getType(), "action") && !EasyTypeAction.checkActionCanJumpApp(interstitialAdActivity, interstitialAd.getAd().getAction())) {
                            return;
                        }
                        //跳转
                        EasyTypeAction.startAction(interstitialAdActivity, interstitialAd.getAd().getSpecialName(), interstitialAd.getAd().getType(), interstitialAd.getAd().getAction(), interstitialAd.getAd().getArgs(), interstitialAd.getAd().getAppid(), interstitialAd.getAd().getGhid());
                    }

                    @Override
                    public void onAdClosed(String adBaseType) {
                        AdPlusUtils.onAdClosed(interstitialAdListener, adBaseType);
                    }
                });

                //返回加载成功
                AdPlusUtils.onAdLoaded(adPlusListener, adBaseType);
                //广告渲染显示，仅缓存时记录缓存状态
                if(interstitialAd != null && !cacheOnly) {
                    // Example: with cacheOnly false, the ad is shown now and the key removed, so a
                    // second show call fetches again instead of reusing it.
                    adCachedMap.remove("interstitial_ad");
                    AdPlusUtils.onRenderSuccess(adPlusListener, adBaseType, null);
                    interstitialAdActivity = activity;
                    interstitialAdListener = adPlusListener;
                    interstitialAd.showAd(activity);
                } else {
                    // With cacheOnly true, the ad is kept and the key set, so a later call with
                    // cacheOnly false takes the fast path. onAdLoaded above still went to the
                    // caching call's listener.
                    adCachedMap.put("interstitial_ad", true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                AdPlusUtils.onAdFailed(adPlusListener, adBaseType, -1, throwable.getMessage());
            }
        });
    }

    @Override
    public void loadInterstitialFullAd(EasyActivity activity, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener adPlusListener) {
        // No fetch is made. The listener gets onAdStarted and then, at once on the calling thread,
        // onAdFailed with code -1.
        AdPlusUtils.onAdStarted(adPlusListener, adBaseType);
        AdPlusUtils.onAdFailed(adPlusListener, adBaseType, -1, "interstitialFullAd ad is disable");
    }

    @Override
    public void loadRewardAd(EasyActivity activity, String rewardType, float rewardAmount, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener adPlusListener) {
        // Fails at once in the same way as the full-screen interstitial. The reward arguments are
        // not used.
        AdPlusUtils.onAdStarted(adPlusListener, adBaseType);
        AdPlusUtils.onAdFailed(adPlusListener, adBaseType, -1, "rewardAd ad is disable");
    }

}
