/*
 * Picks an ad network for each ad request, loads the ad through that network's AdBase instance,
 * and falls back to another network when a step fails. Each ad style has a chain of overloads. The
 * shortest fills defaults. The next picks a network type: the current instance's type if it holds
 * a cached ad of that style, otherwise a random one that skips excluded types. The next resolves
 * the app and unit ids, and the last runs the gates, builds or reuses the AdBase, initialises it
 * and loads. The adBase field and the exclude list are shared by every style and by the async
 * callbacks. With retry on, a failure excludes the type and re-enters the type-picking overload.
 */
package cn.drabevex.adplus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All styles on one instance share the adBase field and the exclude list. The request that last
 * assigned adBase is the one that resume, pause and destroy reach, and the one isAdCached asks
 * about.
 */
public class AdPlus {
    /**
     * Network type keys. newAdBase compares them ignoring case and maps them to AdBaseCSJ,
     * AdBaseGDT, AdBaseADMOB and AdBaseSPECIAL; adBaseType maps those classes back to these exact
     * strings.
     */
    public static final String AD_BASE_TYPE_ADMOB = "ADMOB";
    public static final String AD_BASE_TYPE_CSJ = "CSJ";
    public static final String AD_BASE_TYPE_GDT = "GDT";
    public static final String AD_BASE_TYPE_SPECIAL = "SPECIAL";

    /**
     * Ad style keys passed to isAdCached, randAdBaseType and getUnitId, so the cached check, the
     * random pick and the unit id are all resolved per style.
     */
    public static final String AD_STYLE_TYPE_SPLASH_AD = "splash_ad";
    public static final String AD_STYLE_TYPE_BANNER_AD = "banner_ad";
    public static final String AD_STYLE_TYPE_NATIVE_AD = "native_ad";
    public static final String AD_STYLE_TYPE_INTERSTITIAL_AD = "interstitial_ad";
    public static final String AD_STYLE_TYPE_INTERSTITIAL_FULL_AD = "interstitial_full_ad";
    public static final String AD_STYLE_TYPE_REWARD_AD = "reward_ad";

    /**
     * Network instance of the current or last request. It is null before any request, after any
     * failure, and after a click, close or reward. While it is non-null and reports a cached ad
     * for a style, the next request of that style reuses it instead of picking at random.
     */
    protected AdBase adBase;
    /**
     * Networks to skip when a type is picked at random. It grows by one type per failed attempt
     * while retry is on; a successful open, or the end of the chain with no network left, empties
     * it again, so a failure only holds for the current fallback chain.
     */
    protected List<String> excludeAdBaseTypeList = new ArrayList<>();
    /**
     * When true, each failed pick excludes its type and starts a new pick. When false, the failure
     * is only reported to the listener and the chain stops there.
     */
    protected boolean retry = true;
    /**
     * When true, vip users are refused with code -1 for splash, banner, native, interstitial and
     * full interstitial ads; the reward path does not read it.
     */
    protected boolean vipJump = true;
    /**
     * When true, a banner or native ad that closes shows AdPlusUtils.showVipGetLayout in its
     * parent. A click on either turns it off for this instance until vipGet(true) is called again.
     */
    protected boolean vipGet = false;

    public AdPlus() {
        super();
    }

    /**
     * Lifecycle calls go only to the current network, and each is a no-op while adBase is null,
     * for example after a failed or closed ad.
     */
    public void resume() {
        if (adBase != null) {
            adBase.resume();
        }
    }

    public void pause() {
        if (adBase != null) {
            adBase.pause();
        }
    }

    /**
     * Destroy leaves adBase and the exclude list as they are, so a later load on this instance
     * starts from that state.
     */
    public void destroy() {
        if (adBase != null) {
            adBase.destroy();
        }
    }

    /**
     * The option setters return this so they can be chained before a load, e.g. new
     * AdPlus().retry(false).vipJump(false).loadSplashAd(...).
     */
    public AdPlus retry(boolean retry) {
        this.retry = retry;
        return this;
    }

    public AdPlus vipJump(boolean vipJump) {
        this.vipJump = vipJump;
        return this;
    }

    public AdPlus vipGet(boolean vipGet) {
        this.vipGet = vipGet;
        return this;
    }

    /**
     * Returns the current network instance, which may be null as described on the field.
     */
    public AdBase adBase() {
        return adBase;
    }

    /**
     * Adds each given type at most once. contains is an exact, case-sensitive match, so "csj" and
     * "CSJ" become two entries, although newAdBase treats them as the same network. Null or empty
     * varargs leave the list unchanged. It returns this, so the retry branches can write
     * excludeAdBaseType(type).loadXxx(...) in one step.
     */
    public AdPlus excludeAdBaseType(String ... adBaseTypes) {
        if (adBaseTypes != null && adBaseTypes.length > 0) {
            for (String adBaseType : adBaseTypes) {
                if (excludeAdBaseTypeList != null && !excludeAdBaseTypeList.contains(adBaseType)) {
                    excludeAdBaseTypeList.add(adBaseType);
                }
            }
        }
        return this;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that edits it changes what the next
     * random pick skips and whether the interstitial interval applies.
     */
    public List<String> excludeAdBaseTypeList() {
        return excludeAdBaseTypeList;
    }

    /**
     * Builds the network for a type, or returns the current instance when it is already of that
     * class. That reuse lets an ad it cached survive into the load. The type has to equal one of
     * the four constants ignoring case and pass AdPlusUtils.adBaseExist. Any other type gives
     * null, which the load methods report as a failed pick.
     */
    public AdBase newAdBase(EasyActivity activity, String adBaseType) {
        if (AD_BASE_TYPE_CSJ.equalsIgnoreCase(adBaseType) && AdPlusUtils.adBaseExist(adBaseType)) {
            return adBase instanceof AdBaseCSJ ? adBase : new AdBaseCSJ();
        } else if (AD_BASE_TYPE_GDT.equalsIgnoreCase(adBaseType) && AdPlusUtils.adBaseExist(adBaseType)) {
            return adBase instanceof AdBaseGDT ? adBase : new AdBaseGDT();
        } else if (AD_BASE_TYPE_ADMOB.equalsIgnoreCase(adBaseType) && AdPlusUtils.adBaseExist(adBaseType)) {
            return adBase instanceof AdBaseADMOB ? adBase : new AdBaseADMOB();
        } else if (AD_BASE_TYPE_SPECIAL.equalsIgnoreCase(adBaseType) && AdPlusUtils.adBaseExist(adBaseType)) {
            return adBase instanceof AdBaseSPECIAL ? adBase : new AdBaseSPECIAL();
        }
        return null;
    }

    /**
     * Maps the class of the current instance back to its constant, tested in the order ADMOB, CSJ,
     * GDT, SPECIAL. With no instance, or an AdBase of another class, it returns the empty string.
     */
    public String adBaseType() {
        if (adBase != null && adBase instanceof AdBaseADMOB) {
            return AD_BASE_TYPE_ADMOB;
        } else if (adBase != null && adBase instanceof AdBaseCSJ) {
            return AD_BASE_TYPE_CSJ;
        } else if (adBase != null && adBase instanceof AdBaseGDT) {
            return AD_BASE_TYPE_GDT;
        } else if (adBase != null && adBase instanceof AdBaseSPECIAL) {
            return AD_BASE_TYPE_SPECIAL;
        } else {
            return "";
        }
    }

    /**
     * Returns false for a null or empty type and when the list is null; otherwise it is an exact,
     * case-sensitive match against the list.
     */
    public boolean inExcludeList(String adBaseType) {
        if (!TextUtils.isEmpty(adBaseType) && excludeAdBaseTypeList != null && excludeAdBaseTypeList.contains(adBaseType)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when there is no current network; otherwise the network alone decides whether
     * it holds a loaded ad of the given style.
     */
    public boolean isAdCached(Context context, String adStyleType) {
        return adBase != null && adBase.isAdCached(context, adStyleType);
    }

    /**
     * Defaults are -1 for both weights, cacheOnly false and an empty template id.
     */
    public void loadSplashAd(final EasyActivity activity, final ViewGroup parent, final AdPlusListener listener) {
        loadSplashAd(activity, parent, -1, -1, false, "", listener);
    }

    public void loadSplashAd(final EasyActivity activity, final ViewGroup parent, int widthWeight, int heightWeight, boolean cacheOnly, String templateId, final AdPlusListener listener) {
        // A cached splash ad on the current instance wins, so a preloaded ad is shown by the
        // network that loaded it. Every splash retry also re-enters here, after adBase has been
        // cleared, so a retry always falls to the random pick.
        String adBaseType;
        if (isAdCached(activity, AD_STYLE_TYPE_SPLASH_AD)) {
            adBaseType = adBase == null ? "" : adBase.adBaseType();
        } else {
            // randAdBaseType gets the live exclude list, so each pick in a chain sees every type
            // excluded so far.
            adBaseType = AdPlusUtils.randAdBaseType(activity, AD_STYLE_TYPE_SPLASH_AD, excludeAdBaseTypeList);
        }
        loadSplashAd(activity, parent, widthWeight, heightWeight, cacheOnly, templateId, adBaseType, listener);
    }

    public void loadSplashAd(final EasyActivity activity, final ViewGroup parent, int widthWeight, int heightWeight, boolean cacheOnly, String templateId, String adBaseType, final AdPlusListener listener) {
        // The app id and the unit id for this template, type and style are looked up before any
        // gate runs. An empty type still reaches the main overload, which reports it.
        loadSplashAd(activity, parent, widthWeight, heightWeight, cacheOnly, templateId, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, templateId, adBaseType, AD_STYLE_TYPE_SPLASH_AD), listener);
    }

    /**
     * Runs the gates in the order vip, show-ad switch, destroyed activity and policy consent. Each
     * refusal reports code -1 and returns without a retry and without clearing the exclude list.
     * After the gates, an excluded type, an unbuildable type or an empty unit id each count as a
     * failed pick; otherwise the network is initialised and loaded. Example: CSJ is picked with no
     * splash unit id and retry is on. The listener gets onAdFailed with CSJ and -1, CSJ is
     * excluded, and the splash picker runs again.
     */
    public void loadSplashAd(final EasyActivity activity, final ViewGroup parent, int widthWeight, int heightWeight, boolean cacheOnly, String templateId, final String adBaseType, final String appId, final String unitId, final AdPlusListener listener) {
        // With vipJump false, vip users still get splash ads.
        if (vipJump && UserBaseUtils.isVip(activity)) {// vip用户不加载广告
            AdPlusUtils.debugLog(activity, "loadSplashAd user is vip " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadSplashAd user is vip");
            return;
        }
        // Refused whenever EasyPreferences.isShowAD is false, whatever network was picked.
        if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadSplashAd show ad is 0 " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadSplashAd show ad is 0");
            return;
        }
        // Refused before any network is built or initialised; the callbacks below would otherwise
        // log, record events and show dialogs against this activity.
        if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadSplashAd activity is destroyed " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadSplashAd activity is destroyed");
            return;
        }
        // Only a policy value of exactly 1 lets the load through; any other value is refused.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadSplashAd policy is not allow " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadSplashAd policy is not allow");
            return;
        }
        // An empty type ends the fallback chain. It is the value that comes back once every
        // network is excluded or none is configured, and no retry is made here. That is what stops
        // the recursion; the exclude list is emptied so the next request tries every network again.
        if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadSplashAd adBaseType is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadSplashAd adBaseType is null");
            excludeAdBaseTypeList.clear();
            return;
        }
        // Guards against a picked type that is already excluded, such as the type of a cached
        // instance that the caller excluded with excludeAdBaseType.
        if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadSplashAd is in exclude list " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadSplashAd is exclude list");
            // Clearing adBase makes isAdCached false, so the re-entry draws a random type instead
            // of handing back this one again.
            adBase = null;
            // With retry off this branch only reports the failure, and the method ends with adBase
            // null.
            if (retry) {
                // excludeAdBaseType adds nothing here, since the type is already listed; the new
                // pick still differs because adBase is now null.
                excludeAdBaseType(adBaseType).loadSplashAd(activity, parent, widthWeight, heightWeight, cacheOnly, templateId, listener);
                return;
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadSplashAd adBase is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadSplashAd adBase is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadSplashAd(activity, parent, widthWeight, heightWeight, cacheOnly, templateId, listener);
                return;
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadSplashAd unitId is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadSplashAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadSplashAd(activity, parent, widthWeight, heightWeight, cacheOnly, templateId, listener);
                return;
            }
        } else if (adBase != null && !TextUtils.isEmpty(unitId)) {
            // The load starts only after the network SDK reports init, on the network that was
            // initialised, even when an earlier ad's callback has cleared the adBase field since.
            final AdBase initAdBase = adBase;
            // init gets the app id for this type. No network load starts, and no callback reaches
            // the caller, until onInit runs.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    // The wrapping listener records each event through AppAgentUtils and debugLog,
                    // forwards it to the caller's listener through AdPlusUtils, and then updates
                    // adBase or the exclude list.
                    initAdBase.loadSplashAd(activity, parent, widthWeight, heightWeight, cacheOnly, templateId, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType, int code, String message) {
                            // The event value joins type and code with an underscore. Example:
                            // type GDT with code 3 is recorded as GDT_3.
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadSplashAd" + " onAdFailed " + adBaseType + " " + code + " " + message);
                            // The caller hears every failed attempt. With retry on, a later
                            // success can follow one or more onAdFailed calls for the same
                            // request.
                            AdPlusUtils.onAdFailed(listener, adBaseType, code, message);
                            adBase = null;
                            // The retry runs from inside the network's failure callback, with the
                            // exclude list grown by one type. It is the last step, so no return is
                            // needed.
                            if (retry) {
                                excludeAdBaseType(adBaseType).loadSplashAd(activity, parent, widthWeight, heightWeight, cacheOnly, templateId, listener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadSplashAd" + " onAdStarted " + adBaseType);
                            AdPlusUtils.onAdStarted(listener, adBaseType);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadSplashAd" + " onAdLoaded " + adBaseType);
                            AdPlusUtils.onAdLoaded(listener, adBaseType);
                        }

                        @Override
                        public void onAdOpened(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadSplashAd" + " onAdOpened " + adBaseType);
                            AdPlusUtils.onAdOpened(listener, adBaseType);
                            // An open ends the chain with success. The cleared list lets later
                            // requests draw networks that failed during this chain.
                            excludeAdBaseTypeList.clear();
                        }

                        @Override
                        public void onAdClicked(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadSplashAd" + " onAdClicked " + adBaseType);
                            AdPlusUtils.onAdClicked(listener, adBaseType);
                            // After a click, close or reward the instance is dropped. The next
                            // splash request then sees no cached ad and picks a network again.
                            adBase = null;
                        }

                        @Override
                        public void onAdClosed(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadSplashAd" + " onAdClosed " + adBaseType);
                            AdPlusUtils.onAdClosed(listener, adBaseType);
                            adBase = null;
                        }

                        @Override
                        public void onReward(String adBaseType, String rewardType, float rewardAmount) {
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadSplashAd" + " onReward " + adBaseType);
                            AdPlusUtils.onReward(listener, adBaseType, rewardType, rewardAmount);
                            adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType, View adView) {
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadSplashAd" + " onRenderSuccess " + adBaseType);
                            AdPlusUtils.onRenderSuccess(listener, adBaseType, adView);
                        }
                    });
                }
            });
        }
    }

    /**
     * Defaults are -1 for both weights and the padding, plus an empty template id.
     */
    public void loadBannerAd(final EasyActivity activity, final ViewGroup parent, final AdPlusListener listener) {
        loadBannerAd(activity, parent, -1, -1, -1, "", listener);
    }

    /**
     * Same pick as the splash path, keyed by the banner style. Every banner retry re-enters here.
     */
    public void loadBannerAd(final EasyActivity activity, final ViewGroup parent, int widthWeight, int heightWeight, int padding, String templateId, final AdPlusListener listener) {
        String adBaseType;
        if (isAdCached(activity, AD_STYLE_TYPE_BANNER_AD)) {
            adBaseType = adBase == null ? "" : adBase.adBaseType();
        } else {
            adBaseType = AdPlusUtils.randAdBaseType(activity, AD_STYLE_TYPE_BANNER_AD, excludeAdBaseTypeList);
        }
        loadBannerAd(activity, parent, widthWeight, heightWeight, padding, templateId, adBaseType, listener);
    }

    public void loadBannerAd(final EasyActivity activity, final ViewGroup parent, int widthWeight, int heightWeight, int padding, String templateId, String adBaseType, final AdPlusListener listener) {
        // The unit id is looked up for the banner style. A network can have a splash unit and
        // still fail here because it has no banner one.
        loadBannerAd(activity, parent, widthWeight, heightWeight, padding, templateId, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, templateId, adBaseType, AD_STYLE_TYPE_BANNER_AD), listener);
    }

    /**
     * Same flow as the splash overload, with padding in place of cacheOnly. A null parent is
     * refused first, before the vip and other gates, because the network load and showVipGetLayout
     * both receive the parent.
     */
    public void loadBannerAd(final EasyActivity activity, final ViewGroup parent, int widthWeight, int heightWeight, int padding, String templateId, final String adBaseType, final String appId, final String unitId, final AdPlusListener listener) {
        if (parent == null) {
            AdPlusUtils.debugLog(activity, "loadBannerAd parent view is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadBannerAd parent view is null");
            return;
        }
        // With vipJump false, vip users still get banners.
        if (vipJump && UserBaseUtils.isVip(activity)) {// vip用户不加载广告
            AdPlusUtils.debugLog(activity, "loadBannerAd user is vip " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadBannerAd user is vip");
            return;
        }
        if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadBannerAd show ad is 0 " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadBannerAd show ad is 0");
            return;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadBannerAd activity is destroyed " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadBannerAd activity is destroyed");
            return;
        }
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadBannerAd policy is not allow " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadBannerAd policy is not allow");
            return;
        }
        // Example: CSJ and GDT are picked in turn and both fail, so the list holds both. The third
        // pick comes back empty, the caller gets a third onAdFailed, and the list is emptied.
        if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadBannerAd adBaseType is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadBannerAd adBaseType is null");
            excludeAdBaseTypeList.clear();
            return;
        }
        // With retry on, each of these three branches returns right after re-entering the picker,
        // so only the new attempt carries on.
        if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadBannerAd is in exclude list " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadBannerAd is exclude list");
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadBannerAd(activity, parent, widthWeight, heightWeight, padding, templateId, listener);
                return;
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadBannerAd adBase is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadBannerAd adBase is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadBannerAd(activity, parent, widthWeight, heightWeight, padding, templateId, listener);
                return;
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadBannerAd unitId is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadBannerAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadBannerAd(activity, parent, widthWeight, heightWeight, padding, templateId, listener);
                return;
            }
        } else if (adBase != null && !TextUtils.isEmpty(unitId)) {
            final AdBase initAdBase = adBase;
            // Init may complete later. The banner load, with parent, weights, padding and template
            // id, starts only in onInit.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    // The caller's listener is wrapped so that banner events also drive vipGet,
                    // adBase and the exclude list.
                    initAdBase.loadBannerAd(activity, parent, widthWeight, heightWeight, padding, templateId, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType, int code, String message) {
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadBannerAd" + " onAdFailed " + adBaseType + " " + code + " " + message);
                            AdPlusUtils.onAdFailed(listener, adBaseType, code, message);
                            // Dropping the failed instance before the retry keeps isAdCached false
                            // during the new pick.
                            adBase = null;
                            if (retry) {
                                excludeAdBaseType(adBaseType).loadBannerAd(activity, parent, widthWeight, heightWeight, padding, templateId, listener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadBannerAd" + " onAdStarted " + adBaseType);
                            AdPlusUtils.onAdStarted(listener, adBaseType);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadBannerAd" + " onAdLoaded " + adBaseType);
                            AdPlusUtils.onAdLoaded(listener, adBaseType);
                        }

                        @Override
                        public void onAdOpened(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadBannerAd" + " onAdOpened " + adBaseType);
                            AdPlusUtils.onAdOpened(listener, adBaseType);
                            // An open empties the list this instance shares across styles, so the
                            // next request of any style starts with every network eligible.
                            excludeAdBaseTypeList.clear();
                        }

                        @Override
                        public void onAdClicked(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadBannerAd" + " onAdClicked " + adBaseType);
                            AdPlusUtils.onAdClicked(listener, adBaseType);
                            // A click drops the instance and turns vipGet off. If this banner
                            // closes later, the vip layout does not appear.
                            adBase = null;
                            vipGet = false;
                        }

                        @Override
                        public void onAdClosed(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadBannerAd" + " onAdClosed " + adBaseType);
                            AdPlusUtils.onAdClosed(listener, adBaseType);
                            // The close drops the instance. If vipGet is still on, meaning no
                            // click since it was set, the vip layout is shown in this banner's
                            // parent.
                            adBase = null;
                            if (vipGet) {
                                AdPlusUtils.showVipGetLayout(activity, parent);
                            }
                        }

                        @Override
                        public void onReward(String adBaseType, String rewardType, float rewardAmount) {
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadBannerAd" + " onReward " + adBaseType);
                            AdPlusUtils.onReward(listener, adBaseType, rewardType, rewardAmount);
                            // A reward on a banner drops the instance like the other ending
                            // events, without touching vipGet.
                            adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType, View adView) {
                            // Render success only hands the network's view to the caller; nothing
                            // else changes.
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadBannerAd" + " onRenderSuccess " + adBaseType);
                            AdPlusUtils.onRenderSuccess(listener, adBaseType, adView);
                        }
                    });
                }
            });
        }
    }

    /**
     * Same defaults as the banner: -1 for weights and padding, and an empty template id.
     */
    public void loadNativeAd(final EasyActivity activity, final ViewGroup parent, final AdPlusListener listener) {
        loadNativeAd(activity, parent, -1, -1, -1, "", listener);
    }

    /**
     * Native pick, using the cached instance or a random type for the native style. Every native
     * retry re-enters here.
     */
    public void loadNativeAd(final EasyActivity activity, final ViewGroup parent, int widthWeight, int heightWeight, int padding, String templateId, final AdPlusListener listener) {
        String adBaseType;
        if (isAdCached(activity, AD_STYLE_TYPE_NATIVE_AD)) {
            adBaseType = adBase == null ? "" : adBase.adBaseType();
        } else {
            adBaseType = AdPlusUtils.randAdBaseType(activity, AD_STYLE_TYPE_NATIVE_AD, excludeAdBaseTypeList);
        }
        loadNativeAd(activity, parent, widthWeight, heightWeight, padding, templateId, adBaseType, listener);
    }

    public void loadNativeAd(final EasyActivity activity, final ViewGroup parent, int widthWeight, int heightWeight, int padding, String templateId, String adBaseType, final AdPlusListener listener) {
        // App id and native unit id are resolved for the picked type, even when it is empty.
        loadNativeAd(activity, parent, widthWeight, heightWeight, padding, templateId, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, templateId, adBaseType, AD_STYLE_TYPE_NATIVE_AD), listener);
    }

    /**
     * Same gates and branches as the banner overload except for the null-parent check. A null
     * parent reaches the network load and, with vipGet on, showVipGetLayout.
     */
    public void loadNativeAd(final EasyActivity activity, final ViewGroup parent, int widthWeight, int heightWeight, int padding, String templateId, final String adBaseType, final String appId, final String unitId, final AdPlusListener listener) {
        // With vipJump false, vip users still get native ads.
        if (vipJump && UserBaseUtils.isVip(activity)) {// vip用户不加载广告
            AdPlusUtils.debugLog(activity, "loadNativeAd user is vip " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadNativeAd user is vip");
            return;
        }
        if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadNativeAd show ad is 0 " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadNativeAd show ad is 0");
            return;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadNativeAd activity is destroyed " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadNativeAd activity is destroyed");
            return;
        }
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadNativeAd policy is not allow " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadNativeAd policy is not allow");
            return;
        }
        // An empty pick ends the native chain with one more onAdFailed and empties the exclude
        // list.
        if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadNativeAd adBaseType is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadNativeAd adBaseType is null");
            excludeAdBaseTypeList.clear();
            return;
        }
        // An excluded pick is reported, and with retry on it triggers a fresh random native pick.
        if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadNativeAd is in exclude list " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadNativeAd is exclude list");
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadNativeAd(activity, parent, widthWeight, heightWeight, padding, templateId, listener);
                return;
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadNativeAd adBase is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadNativeAd adBase is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadNativeAd(activity, parent, widthWeight, heightWeight, padding, templateId, listener);
                return;
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadNativeAd unitId is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadNativeAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadNativeAd(activity, parent, widthWeight, heightWeight, padding, templateId, listener);
                return;
            }
        } else if (adBase != null && !TextUtils.isEmpty(unitId)) {
            final AdBase initAdBase = adBase;
            // Init runs with the app id for this type, and the native load is deferred to onInit.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    // The native wrapper behaves like the banner one: it forwards events, drops
                    // adBase on ending events and handles vipGet.
                    initAdBase.loadNativeAd(activity, parent, widthWeight, heightWeight, padding, templateId, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType, int code, String message) {
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadNativeAd" + " onAdFailed " + adBaseType + " " + code + " " + message);
                            AdPlusUtils.onAdFailed(listener, adBaseType, code, message);
                            adBase = null;
                            if (retry) {
                                // The retry re-enters the native picker with the failed type now
                                // excluded.
                                excludeAdBaseType(adBaseType).loadNativeAd(activity, parent, widthWeight, heightWeight, padding, templateId, listener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadNativeAd" + " onAdStarted " + adBaseType);
                            AdPlusUtils.onAdStarted(listener, adBaseType);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadNativeAd" + " onAdLoaded " + adBaseType);
                            AdPlusUtils.onAdLoaded(listener, adBaseType);
                        }

                        @Override
                        public void onAdOpened(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadNativeAd" + " onAdOpened " + adBaseType);
                            AdPlusUtils.onAdOpened(listener, adBaseType);
                            // A native ad that opens resets the exclusions shared by every style
                            // on this instance.
                            excludeAdBaseTypeList.clear();
                        }

                        @Override
                        public void onAdClicked(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadNativeAd" + " onAdClicked " + adBaseType);
                            AdPlusUtils.onAdClicked(listener, adBaseType);
                            // A click drops the instance and turns vipGet off, so closing this ad
                            // later does not show the vip layout.
                            adBase = null;
                            vipGet = false;
                        }

                        @Override
                        public void onAdClosed(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadNativeAd" + " onAdClosed " + adBaseType);
                            AdPlusUtils.onAdClosed(listener, adBaseType);
                            // The close drops the instance, and with vipGet still on the vip
                            // layout goes into the parent passed to the load.
                            adBase = null;
                            if (vipGet) {
                                AdPlusUtils.showVipGetLayout(activity, parent);
                            }
                        }

                        @Override
                        public void onReward(String adBaseType, String rewardType, float rewardAmount) {
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadNativeAd" + " onReward " + adBaseType);
                            AdPlusUtils.onReward(listener, adBaseType, rewardType, rewardAmount);
                            // A reward drops the instance, so the next native request picks again.
                            adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType, View adView) {
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadNativeAd" + " onRenderSuccess " + adBaseType);
                            AdPlusUtils.onRenderSuccess(listener, adBaseType, adView);
                        }
                    });
                }
            });
        }
    }

    /**
     * Defaults are cacheOnly false and an empty template id; interstitials take no parent and no
     * size.
     */
    public void loadInterstitialAd(final EasyActivity activity, final AdPlusListener listener) {
        loadInterstitialAd(activity, false, "", listener);
    }

    /**
     * Interstitial pick, using the cached instance or a random type for the interstitial style.
     * Every interstitial retry re-enters here.
     */
    public void loadInterstitialAd(final EasyActivity activity, boolean cacheOnly, String templateId, final AdPlusListener listener) {
        String adBaseType;
        if (isAdCached(activity, AD_STYLE_TYPE_INTERSTITIAL_AD)) {
            adBaseType = adBase == null ? "" : adBase.adBaseType();
        } else {
            adBaseType = AdPlusUtils.randAdBaseType(activity, AD_STYLE_TYPE_INTERSTITIAL_AD, excludeAdBaseTypeList);
        }
        loadInterstitialAd(activity, cacheOnly, templateId, adBaseType, listener);
    }

    public void loadInterstitialAd(final EasyActivity activity, boolean cacheOnly, String templateId, String adBaseType, final AdPlusListener listener) {
        // App id and interstitial unit id are resolved for the picked type before the interval
        // check runs.
        loadInterstitialAd(activity, cacheOnly, templateId, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, templateId, adBaseType, AD_STYLE_TYPE_INTERSTITIAL_AD), listener);
    }

    /**
     * Adds a minimum interval between interstitial requests, checked before every other gate. It
     * uses two PreferencesUtils values: the last time in milliseconds from
     * System.currentTimeMillis, and the interval in milliseconds. The exclude list can also be
     * non-empty because of a caller's excludeAdBaseType, or a chain that a gate ended without
     * clearing it. In both cases the interval check is skipped as well.
     */
    public void loadInterstitialAd(final EasyActivity activity, final boolean cacheOnly, final String templateId, final String adBaseType, final String appId, final String unitId, final AdPlusListener listener) {
        // 插屏广告展示间隔限制; a fallback of the same request (a network already excluded) passes.
        long interstitialAdLastShowTime = PreferencesUtils.get(activity, "ad_plus_interstitial_ad_last_show_time", 0L);
        // The default interval is 10 * 1000 ms. Example: last time 50 000 and interval 10 000. A
        // request at 59 999 is refused with code -1, and requests at 60 000 or later pass, because
        // the test is a strict greater-than.
        int interstitialAdIntervalTime = PreferencesUtils.get(activity, "interstitial_ad_interval_time", 10 * 1000);
        if (excludeAdBaseTypeList.isEmpty() && (interstitialAdLastShowTime + interstitialAdIntervalTime) > System.currentTimeMillis()) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd interval time is to short " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialAd interval time is to short");
            return;
        }
        // The time is written as soon as the interval check passes, before the vip, switch,
        // activity and policy gates. A request those gates refuse still starts a new interval, and
        // each fallback attempt in a chain writes the time again.
        PreferencesUtils.set(activity, "ad_plus_interstitial_ad_last_show_time", System.currentTimeMillis());
        // With vipJump false, vip users still get interstitials, subject to the interval.
        if (vipJump && UserBaseUtils.isVip(activity)) {// vip用户不加载广告
            AdPlusUtils.debugLog(activity, "loadInterstitialAd user is vip " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialAd user is vip");
            return;
        }
        if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd show ad is 0 " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialAd show ad is 0");
            return;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd activity is destroyed " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialAd activity is destroyed");
            return;
        }
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd policy is not allow " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialAd policy is not allow");
            return;
        }
        // An empty pick ends the interstitial chain and empties the list, so the next request is
        // held to the interval again.
        if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd adBaseType is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialAd adBaseType is null");
            excludeAdBaseTypeList.clear();
            return;
        }
        // The excluded, unbuildable and missing-unit branches match the other styles. Their
        // retries pass the interval check because the list then holds at least one type.
        if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd is in exclude list " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialAd is exclude list");
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadInterstitialAd(activity, cacheOnly, templateId, listener);
                return;
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd adBase is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialAd adBase is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadInterstitialAd(activity, cacheOnly, templateId, listener);
                return;
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialAd unitId is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadInterstitialAd(activity, cacheOnly, templateId, listener);
                return;
            }
        } else if (adBase != null && !TextUtils.isEmpty(unitId)) {
            final AdBase initAdBase = adBase;
            // Init gets the app id for the picked type, and the interstitial load is deferred to
            // onInit.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    // cacheOnly and templateId go to the network load as they came in. The wrapper
                    // forwards events and updates shared state as the splash one does.
                    initAdBase.loadInterstitialAd(activity, cacheOnly, templateId, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType, int code, String message) {
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd" + " onAdFailed " + adBaseType + " " + code + " " + message);
                            AdPlusUtils.onAdFailed(listener, adBaseType, code, message);
                            adBase = null;
                            if (retry) {
                                // The retry's pick sees the failed type excluded. Because the list
                                // is now non-empty, the interval check lets it through.
                                excludeAdBaseType(adBaseType).loadInterstitialAd(activity, cacheOnly, templateId, listener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd" + " onAdStarted " + adBaseType);
                            AdPlusUtils.onAdStarted(listener, adBaseType);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd" + " onAdLoaded " + adBaseType);
                            AdPlusUtils.onAdLoaded(listener, adBaseType);
                        }

                        @Override
                        public void onAdOpened(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd" + " onAdOpened " + adBaseType);
                            AdPlusUtils.onAdOpened(listener, adBaseType);
                            // Clearing here also makes the next interstitial request subject to
                            // the interval again, since the check is skipped only while the list
                            // is non-empty.
                            excludeAdBaseTypeList.clear();
                        }

                        @Override
                        public void onAdClicked(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd" + " onAdClicked " + adBaseType);
                            AdPlusUtils.onAdClicked(listener, adBaseType);
                            // Click, close and reward each drop the instance, so the next
                            // interstitial request sees no cached ad and picks again.
                            adBase = null;
                        }

                        @Override
                        public void onAdClosed(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd" + " onAdClosed " + adBaseType);
                            AdPlusUtils.onAdClosed(listener, adBaseType);
                            adBase = null;
                        }

                        @Override
                        public void onReward(String adBaseType, String rewardType, float rewardAmount) {
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd" + " onReward " + adBaseType);
                            AdPlusUtils.onReward(listener, adBaseType, rewardType, rewardAmount);
                            adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType, View adView) {
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialAd" + " onRenderSuccess " + adBaseType);
                            AdPlusUtils.onRenderSuccess(listener, adBaseType, adView);
                        }
                    });
                }
            });
        }
    }

    /**
     * Defaults are cacheOnly false and an empty template id.
     */
    public void loadInterstitialFullAd(final EasyActivity activity, final AdPlusListener listener) {
        loadInterstitialFullAd(activity, false, "", listener);
    }

    /**
     * Full interstitial pick, using the cached instance or a random type for this style. Every
     * full interstitial retry re-enters here.
     */
    public void loadInterstitialFullAd(final EasyActivity activity, boolean cacheOnly, String templateId, final AdPlusListener listener) {
        String adBaseType;
        if (isAdCached(activity, AD_STYLE_TYPE_INTERSTITIAL_FULL_AD)) {
            adBaseType = adBase == null ? "" : adBase.adBaseType();
        } else {
            adBaseType = AdPlusUtils.randAdBaseType(activity, AD_STYLE_TYPE_INTERSTITIAL_FULL_AD, excludeAdBaseTypeList);
        }
        loadInterstitialFullAd(activity, cacheOnly, templateId, adBaseType, listener);
    }

    public void loadInterstitialFullAd(final EasyActivity activity, boolean cacheOnly, String templateId, String adBaseType, final AdPlusListener listener) {
        // App id and full interstitial unit id are resolved for the picked type.
        loadInterstitialFullAd(activity, cacheOnly, templateId, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, templateId, adBaseType, AD_STYLE_TYPE_INTERSTITIAL_FULL_AD), listener);
    }

    /**
     * Same flow as the interstitial overload, but with no interval check and no stored time, so
     * full interstitials are not limited by the interstitial interval.
     */
    public void loadInterstitialFullAd(final EasyActivity activity, final boolean cacheOnly, final String templateId, final String adBaseType, final String appId, final String unitId, final AdPlusListener listener) {
        // With vipJump false, vip users still get full interstitials.
        if (vipJump && UserBaseUtils.isVip(activity)) {// vip用户不加载广告
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd user is vip " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialFullAd user is vip");
            return;
        }
        if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd show ad is 0 " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialFullAd show ad is 0");
            return;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd activity is destroyed " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialFullAd activity is destroyed");
            return;
        }
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd policy is not allow " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialFullAd policy is not allow");
            return;
        }
        // An empty pick ends the chain, reports once more and empties the exclude list.
        if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd adBaseType is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialFullAd adBaseType is null");
            excludeAdBaseTypeList.clear();
            return;
        }
        if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd is in exclude list " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialFullAd is exclude list");
            adBase = null;
            // With retry on, an excluded pick triggers a fresh random pick for the full
            // interstitial style.
            if (retry) {
                excludeAdBaseType(adBaseType).loadInterstitialFullAd(activity, cacheOnly, templateId, listener);
                return;
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd adBase is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialFullAd adBase is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadInterstitialFullAd(activity, cacheOnly, templateId, listener);
                return;
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd unitId is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadInterstitialFullAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadInterstitialFullAd(activity, cacheOnly, templateId, listener);
                return;
            }
        } else if (adBase != null && !TextUtils.isEmpty(unitId)) {
            final AdBase initAdBase = adBase;
            // Init gets the app id for this type, and the full interstitial load starts in onInit.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    initAdBase.loadInterstitialFullAd(activity, cacheOnly, templateId, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType, int code, String message) {
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd" + " onAdFailed " + adBaseType + " " + code + " " + message);
                            AdPlusUtils.onAdFailed(listener, adBaseType, code, message);
                            adBase = null;
                            if (retry) {
                                // The retry excludes the type the network reported and picks again
                                // for the full interstitial style.
                                excludeAdBaseType(adBaseType).loadInterstitialFullAd(activity, cacheOnly, templateId, listener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd" + " onAdStarted " + adBaseType);
                            AdPlusUtils.onAdStarted(listener, adBaseType);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd" + " onAdLoaded " + adBaseType);
                            AdPlusUtils.onAdLoaded(listener, adBaseType);
                        }

                        @Override
                        public void onAdOpened(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd" + " onAdOpened " + adBaseType);
                            AdPlusUtils.onAdOpened(listener, adBaseType);
                            // An open clears the exclusions, so the next chain of any style may
                            // use every network again.
                            excludeAdBaseTypeList.clear();
                        }

                        @Override
                        public void onAdClicked(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd" + " onAdClicked " + adBaseType);
                            AdPlusUtils.onAdClicked(listener, adBaseType);
                            // A click drops the instance; close and reward below do the same.
                            adBase = null;
                        }

                        @Override
                        public void onAdClosed(String adBaseType) {
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd" + " onAdClosed " + adBaseType);
                            AdPlusUtils.onAdClosed(listener, adBaseType);
                            adBase = null;
                        }

                        @Override
                        public void onReward(String adBaseType, String rewardType, float rewardAmount) {
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd" + " onReward " + adBaseType);
                            AdPlusUtils.onReward(listener, adBaseType, rewardType, rewardAmount);
                            adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType, View adView) {
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadInterstitialFullAd" + " onRenderSuccess " + adBaseType);
                            AdPlusUtils.onRenderSuccess(listener, adBaseType, adView);
                        }
                    });
                }
            });
        }
    }

    /**
     * Defaults are reward type no_ad, amount 100.0F, cacheOnly false and an empty template id. The
     * type and amount go to the network load; onReward later reports whatever values the network
     * passes back.
     */
    public void loadRewardAd(final EasyActivity activity, final AdPlusListener listener) {
        loadRewardAd(activity, "no_ad", 100.0F, false, "", listener);
    }

    /**
     * Reward pick, using the cached instance or a random type for the reward style. Every reward
     * retry re-enters here and carries the requested type and amount.
     */
    public void loadRewardAd(final EasyActivity activity, String rewardType, float rewardAmount, boolean cacheOnly, String templateId, final AdPlusListener listener) {
        String adBaseType;
        if (isAdCached(activity, AD_STYLE_TYPE_REWARD_AD)) {
            adBaseType = adBase == null ? "" : adBase.adBaseType();
        } else {
            adBaseType = AdPlusUtils.randAdBaseType(activity, AD_STYLE_TYPE_REWARD_AD, excludeAdBaseTypeList);
        }
        loadRewardAd(activity, rewardType, rewardAmount, cacheOnly, templateId, adBaseType, listener);
    }

    public void loadRewardAd(final EasyActivity activity, String rewardType, float rewardAmount, boolean cacheOnly, String templateId, String adBaseType, final AdPlusListener listener) {
        // App id and reward unit id are resolved for the picked type.
        loadRewardAd(activity, rewardType, rewardAmount, cacheOnly, templateId, adBaseType, AdPlusUtils.getAppId(activity, adBaseType), AdPlusUtils.getUnitId(activity, templateId, adBaseType, AD_STYLE_TYPE_REWARD_AD), listener);
    }

    /**
     * Unlike the other styles there is no vip gate, so vipJump has no effect here. The gates are
     * the show-ad switch, the destroyed activity and policy consent. The wrapper also shows and
     * dismisses a loading dialog around the ad.
     */
    public void loadRewardAd(final EasyActivity activity, final String rewardType, final float rewardAmount, final boolean cacheOnly, final String templateId, final String adBaseType, final String appId, final String unitId, final AdPlusListener listener) {
        if (!EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, "loadRewardAd show ad is 0 " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadRewardAd show ad is 0");
            return;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            AdPlusUtils.debugLog(activity, "loadRewardAd activity is destroyed " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadRewardAd activity is destroyed");
            return;
        }
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            AdPlusUtils.debugLog(activity, "loadRewardAd policy is not allow " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadRewardAd policy is not allow");
            return;
        }
        // An empty pick ends the reward chain, reports once more and empties the exclude list.
        if (TextUtils.isEmpty(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadRewardAd adBaseType is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadRewardAd adBaseType is null");
            excludeAdBaseTypeList.clear();
            return;
        }
        // The excluded, unbuildable and missing-unit branches retry with the same reward type,
        // amount, cacheOnly and template id.
        if (inExcludeList(adBaseType)) {
            AdPlusUtils.debugLog(activity, "loadRewardAd is in exclude list " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadRewardAd is exclude list");
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadRewardAd(activity, rewardType, rewardAmount, cacheOnly, templateId, listener);
                return;
            }
        } else if ((adBase = newAdBase(activity, adBaseType)) == null) {
            AdPlusUtils.debugLog(activity, "loadRewardAd adBase is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadRewardAd adBase is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadRewardAd(activity, rewardType, rewardAmount, cacheOnly, templateId, listener);
                return;
            }
        } else if (TextUtils.isEmpty(unitId)) {
            AdPlusUtils.debugLog(activity, "loadRewardAd unitId is null " + adBaseType);
            AdPlusUtils.onAdFailed(listener, adBaseType, -1, "loadRewardAd unitId is null " + adBaseType);
            adBase = null;
            if (retry) {
                excludeAdBaseType(adBaseType).loadRewardAd(activity, rewardType, rewardAmount, cacheOnly, templateId, listener);
                return;
            }
        } else if (adBase != null && !TextUtils.isEmpty(unitId)) {
            final AdBase initAdBase = adBase;
            // Init gets the app id for this type, and the reward load, carrying the requested
            // reward type and amount, starts in onInit.
            adBase.init(activity, adBaseType, appId, new AdPlusInitCallback() {
                @Override
                public void onInit() {
                    initAdBase.loadRewardAd(activity, rewardType, rewardAmount, cacheOnly, templateId, adBaseType, appId, unitId, new AdPlusListener() {
                        @Override
                        public void onAdFailed(String adBaseType, int code, String message) {
                            // Every callback except onAdStarted dismisses the loading dialog. A
                            // failure dismisses it before the retry, and the retry's own
                            // onAdStarted shows it again.
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_FAILED", adBaseType + "_" + code);
                            AdPlusUtils.debugLog(activity, "loadRewardAd" + " onAdFailed " + adBaseType + " " + code + " " + message);
                            AdPlusUtils.onAdFailed(listener, adBaseType, code, message);
                            adBase = null;
                            if (retry) {
                                excludeAdBaseType(adBaseType).loadRewardAd(activity, rewardType, rewardAmount, cacheOnly, templateId, listener);
                            }
                        }

                        @Override
                        public void onAdStarted(String adBaseType) {
                            // The dialog appears when the network reports that the load started;
                            // cacheOnly is passed to showLoadingDialog as well.
                            AdPlusUtils.showLoadingDialog(activity, cacheOnly);
                            AppAgentUtils.onEvent(activity, "ON_AD_STARTED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadRewardAd" + " onAdStarted " + adBaseType);
                            AdPlusUtils.onAdStarted(listener, adBaseType);
                        }

                        @Override
                        public void onAdLoaded(String adBaseType) {
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_LOADED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadRewardAd" + " onAdLoaded " + adBaseType);
                            AdPlusUtils.onAdLoaded(listener, adBaseType);
                        }

                        @Override
                        public void onAdOpened(String adBaseType) {
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_OPENED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadRewardAd" + " onAdOpened " + adBaseType);
                            AdPlusUtils.onAdOpened(listener, adBaseType);
                            // A reward ad that opens ends the chain and resets the exclusions
                            // shared by every style.
                            excludeAdBaseTypeList.clear();
                        }

                        @Override
                        public void onAdClicked(String adBaseType) {
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_CLICKED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadRewardAd" + " onAdClicked " + adBaseType);
                            AdPlusUtils.onAdClicked(listener, adBaseType);
                            // A click drops the instance, so the next reward request picks again.
                            adBase = null;
                        }

                        @Override
                        public void onAdClosed(String adBaseType) {
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_CLOSED", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadRewardAd" + " onAdClosed " + adBaseType);
                            AdPlusUtils.onAdClosed(listener, adBaseType);
                            // The close drops the instance even if no reward was reported before
                            // it.
                            adBase = null;
                        }

                        @Override
                        public void onReward(String adBaseType, String rewardType, float rewardAmount) {
                            // The reward type and amount forwarded here come from the network
                            // callback and shadow the requested ones.
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_REWARD", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadRewardAd" + " onReward " + adBaseType);
                            AdPlusUtils.onReward(listener, adBaseType, rewardType, rewardAmount);
                            adBase = null;
                        }

                        @Override
                        public void onRenderSuccess(String adBaseType, View adView) {
                            AdPlusUtils.dismissLoadingDialog(activity);
                            AppAgentUtils.onEvent(activity, "ON_AD_RENDER_SUCCESS", adBaseType);
                            AdPlusUtils.debugLog(activity, "loadRewardAd" + " onRenderSuccess " + adBaseType);
                            AdPlusUtils.onRenderSuccess(listener, adBaseType, adView);
                        }
                    });
                }
            });
        }
    }

    /**
     * Callbacks for one ad request. Every method is a default no-op, so a caller overrides only
     * what it needs. AdPlus hands its own implementation to each network and forwards the events
     * to the caller's one. adBaseName is the network type string; it is empty when AdPlus fails a
     * request whose pick came back empty.
     */
    public interface AdPlusListener {
        /**
         * errorCode is -1 when AdPlus itself refuses a request or fails a pick; any other code
         * comes from the network.
         */
        default void onAdFailed(String adBaseName, int errorCode, String errorMsg) {
        }

        default void onAdStarted(String adBaseName) {
        }

        default void onAdLoaded(String adBaseName) {
        }

        default void onAdOpened(String adBaseName) {
        }

        default void onAdClicked(String adBaseName) {
        }

        default void onAdClosed(String adBaseName) {
        }

        /**
         * Every style forwards this event, and each wrapping listener drops adBase when it
         * arrives.
         */
        default void onReward(String adBaseName, String rewardType, float rewardAmount) {
        }

        /**
         * The wrapping listeners pass the view on to the caller and do nothing else with it.
         */
        default void onRenderSuccess(String adBaseName, View adView) {
        }
    }

    /**
     * Passed to AdBase.init for each load; every style's network load starts inside onInit.
     */
    public interface AdPlusInitCallback {
        void onInit();
    }

}
