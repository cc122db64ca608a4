/*
 * Holds the default behaviour of one ad network. Init succeeds at once, isAdCached says no, every
 * load method reports its format as unsupported through unsupported(), and pause, resume and
 * destroy do nothing, so a subclass overrides only what its SDK can do. adCachedMap is the state
 * subclasses keep for ads loaded ahead of a show.
 */
package cn.drabevex.adplus;

import android.content.Context;
import android.view.ViewGroup;

import cn.drabevex.easyandroid.EasyActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad network behind AdPlus. A format the network does not override reports onAdStarted and
 * then onAdFailed, so AdPlus moves on to the next network.
 */
public abstract class AdBase {
    /**
     * Ad styles ("splash_ad", "interstitial_ad", ...) loaded with cacheOnly and held for a later
     * show; isAdCached checks the entry together with the held ad.
     */
    protected Map<String, Boolean> adCachedMap = new HashMap<>();

    /**
     * The network's own type constant, such as AdPlus.AD_BASE_TYPE_GDT; unsupported() puts it in
     * the failure message.
     */
    public abstract String adBaseType();

    /**
     * The base class never holds a cached ad, so any style reports false until a subclass
     * overrides this.
     */
    public boolean isAdCached(Context context, String adStyleType) {
        return false;
    }

    /**
     * With no SDK setup to run, init reports success straight away, so a caller waiting on the
     * callback is never left hanging.
     */
    public void init(EasyActivity activity, String adBaseType, String appId, AdPlus.AdPlusInitCallback callback) {
        callback.onInit();
    }

    public void loadSplashAd(EasyActivity activity, ViewGroup parent, int width, int height, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        unsupported(listener, adBaseType, "splashAd");
    }

    public void loadBannerAd(EasyActivity activity, ViewGroup parent, int width, int height, int padding, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        unsupported(listener, adBaseType, "bannerAd");
    }

    public void loadNativeAd(EasyActivity activity, ViewGroup parent, int width, int height, int padding, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        unsupported(listener, adBaseType, "nativeAd");
    }

    public void loadInterstitialAd(EasyActivity activity, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        unsupported(listener, adBaseType, "interstitialAd");
    }

    public void loadInterstitialFullAd(EasyActivity activity, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        unsupported(listener, adBaseType, "interstitialFullAd");
    }

    public void loadRewardAd(EasyActivity activity, String rewardType, float rewardAmount, boolean cacheOnly, String templateId, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener) {
        unsupported(listener, adBaseType, "rewardAd");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    /**
     * Reports a start and then a failure with code -1, in that order. The listener gets the
     * adBaseType it was passed, while the message names this class's own adBaseType(). For
     * example, a banner request to an unsupported network gives "bannerAd is not supported by "
     * followed by that type.
     */
    protected void unsupported(AdPlus.AdPlusListener listener, String adBaseType, String adName) {
        AdPlusUtils.onAdStarted(listener, adBaseType);
        AdPlusUtils.onAdFailed(listener, adBaseType, -1, adName + " is not supported by " + adBaseType());
    }
}
