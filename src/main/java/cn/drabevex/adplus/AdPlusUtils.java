/*
 * Static helpers that the ad layer uses to pick an ad source, look up its ids, pace how often ads
 * appear, show loading and VIP-offer dialogs, manage ad container views and forward events to a
 * listener. randAdBaseType reads a weighted list from config and keeps only sources that are not
 * excluded, have an app id, have their marker class present and suit the install channel. It then
 * draws one of them by weight. Id lookups try a place-specific config key before a global one, and
 * the setters write preference keys of the same shape. The pacing checks share counters in
 * preferences and update them on every call, so each call counts whether or not an ad follows.
 */
package cn.drabevex.adplus;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Holds no fields; every bit of state lives in config values and preferences keyed by the strings
 * below, so the methods can be called from anywhere with a Context.
 */
public class AdPlusUtils {

    /**
     * The instanceof test only filters out null. The dismissal is posted through io and then onto
     * the main thread, so it runs asynchronously on the UI thread even when the caller is already
     * there.
     */
    public static void dismissLoadingDialog(EasyActivity activity) {
        if (activity instanceof EasyActivity) {
            // Observable.just(1) only carries the hop to the main thread; the emitted value is
            // ignored.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    LoadingDialogFragment.dismissCurrent(activity);
                }
            });
        }
    }

    /**
     * Delegates with cacheOnly false, so this overload always posts the loading dialog for a
     * non-null activity.
     */
    public static void showLoadingDialog(EasyActivity activity) {
        showLoadingDialog(activity, false);
    }

    /**
     * A cacheOnly of true shows nothing. Only a normal load shows the loading dialog, and it is
     * shown on the main thread.
     */
    public static void showLoadingDialog(EasyActivity activity, boolean cacheOnly) {
        if (!cacheOnly && activity instanceof EasyActivity) {
            // Same main-thread hop as dismissLoadingDialog, so a dismiss posted after this show is
            // also handled after it.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    LoadingDialogFragment.newInstance().text(R.string.tips_video_ad_loading).show(activity);
                }
            });
        }
    }

    /**
     * Returns true only when the name matches one of the four listed types, ignoring case, and
     * that type's marker class is on the classpath. Any other name, such as "HUAWEI" or "PANGLE",
     * returns false.
     */
    public static boolean adBaseExist(String adBaseType) {
        if ("CSJ".equalsIgnoreCase(adBaseType) && ClassUtils.hasClass("com.bytedance.sdk.openadsdk.TTAdSdk")) {
            return true;
        }
        if ("GDT".equalsIgnoreCase(adBaseType) && ClassUtils.hasClass("com.qq.e.ads.splash.SplashAD")) {
            return true;
        }
        if ("ADMOB".equalsIgnoreCase(adBaseType) && ClassUtils.hasClass("com.google.android.gms.ads.MobileAds")) {
            return true;
        }
        if ("SPECIAL".equalsIgnoreCase(adBaseType) && ClassUtils.hasClass("cn.drabevex.adplus.AdBaseSPECIAL")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the chosen source type in upper case, or "" when the config is empty or no entry
     * survives the filters. The config looks like "CSJ:60;GDT:40", with weights that need not sum
     * to 100.
     */
    public static String randAdBaseType(Context context, String placeId, List<String> exclued) {
        String channel = ChannelUtils.getChannel(context);
        // The upper-casing means entries in the exclusion list and the names passed to getAppId
        // and adBaseExist are all upper case, so a lower-case exclusion entry never matches.
        String adPercent = getAdPercent(context, placeId).toUpperCase(Locale.US);
        if (!TextUtils.isEmpty(adPercent)) {
            String[] percents = adPercent.split(";");
            Map<String, Integer> percentMap = new HashMap<>();
            for (int i = 0; i < percents.length; i++) {
                // An entry without ":" makes percent[1] throw ArrayIndexOutOfBoundsException, and
                // a non-numeric weight throws NumberFormatException; neither is caught here. An
                // empty weight ("CSJ:") is kept as "" and the entry skipped.
                String[] percent = percents[i].split(":", -1);
                if (exclued != null && exclued.contains(percent[0])) {
                    LogUtils.d(percent[0] + " is exclued ");
                } else if (TextUtils.isEmpty(getAppId(context, percent[0]))) {
                    LogUtils.d(percent[0] + " appid is null");
                } else if (!adBaseExist(percent[0])) {
                    LogUtils.d(percent[0] + " not exist");
                } else if (!TextUtils.isEmpty(percent[1]) && Integer.parseInt(percent[1]) > 0) {
                    percentMap.put(percent[0], Integer.parseInt(percent[1]));
                } else {
                    LogUtils.d(percent[0] + " percent is 0");
                }
            }
            // The channel filter runs after the weights are collected. The "google" channel drops
            // the domestic sources, and every other channel drops ADMOB and PANGLE, plus HUAWEI
            // unless the device is a Huawei device.
            if("google".equalsIgnoreCase(channel)) {
                percentMap.remove("CSJ");
                percentMap.remove("GDT");
                percentMap.remove("HUAWEI");
                percentMap.remove("SPECIAL");
            }else{
                percentMap.remove("ADMOB");
                percentMap.remove("PANGLE");
                if(!DeviceUtils.isHuaweiDevice(context)) {
                    percentMap.remove("HUAWEI");
                }
            }
            debugLog(context, GsonUtils.toJson(percentMap));
            // A single survivor is returned directly, without drawing a random number.
            if (percentMap.keySet().size() == 1) {
                for (Map.Entry<String, Integer> percent : percentMap.entrySet()) {
                    return percent.getKey();
                }
            }
            if (percentMap.keySet().size() > 1) {
                int totalWeight = 0;
                for (Map.Entry<String, Integer> percent : percentMap.entrySet()) {
                    totalWeight += percent.getValue();
                }
                // 使用随机数选择一个权重
                Random random = new Random();
                // selectedWeight ranges over 1..totalWeight inclusive. totalWeight is at least 2
                // here, because every kept weight is positive.
                int selectedWeight = random.nextInt(totalWeight) + 1;
                // 根据选中的权重找到对应的值
                int currentWeight = 0;
                // HashMap order is arbitrary, but each key still owns a span as wide as its
                // weight. For example, with CSJ 60 then GDT 40, a draw of 75 passes CSJ
                // (cumulative 60) and stops at GDT (cumulative 100). Any draw from 1 to 60 picks
                // CSJ.
                for (Map.Entry<String, Integer> percent : percentMap.entrySet()) {
                    currentWeight += percent.getValue();
                    if (selectedWeight <= currentWeight) {
                        debugLog(context, totalWeight+" - "+selectedWeight+" - "+currentWeight+" - "+percent.getKey());
                        return percent.getKey();
                    }
                }
            }
        }
        return "";
    }

    /**
     * The per-place key wins when non-empty; otherwise the global list applies. A null placeId is
     * concatenated as "null".
     */
    public static String getAdPercent(Context context, String placeId) {
        String percent = ConfigUtils.getConfig(context, "ad_plus_ad_percent_" + placeId);
        if (!TextUtils.isEmpty(percent)) {
            return percent;
        }
        return ConfigUtils.getConfig(context, "ad_plus_ad_percent");
    }

    public static String getAppId(Context context, String adBaseType) {
        // Reads keys such as "ad_plus_app_id_CSJ". setAppIdAndUnitIds writes this same shape when
        // placeId is empty, because "app_id" passes through the "_ad" replacement unchanged.
        return ConfigUtils.getConfig(context, "ad_plus_app_id_" + adBaseType);
    }

    public static String getUnitId(Context context, String placeId, String adBaseType, String unitType) {
        // In debug mode, ADMOB requests for these five unit types get fixed ids and skip config.
        // Any other source or unit type still falls through to the config lookup below.
        if (isDebugEnable(context)) {
            if(TextUtils.equals(adBaseType, "ADMOB")) {
                if (TextUtils.equals(unitType, "splash_ad")) {
                    return "ca-app-pub-3940256099942544/9257395921";
                } else if (TextUtils.equals(unitType, "banner_ad")) {
                    return "ca-app-pub-3940256099942544/9214589741";
                } else if (TextUtils.equals(unitType, "native_ad")) {
                    return "ca-app-pub-3940256099942544/2247696110";
                } else if (TextUtils.equals(unitType, "interstitial_full_ad")) {
                    return "ca-app-pub-3940256099942544/1033173712";
                } else if (TextUtils.equals(unitType, "reward_ad")) {
                    return "ca-app-pub-3940256099942544/5224354917";
                }
            }
        }
        if (!TextUtils.isEmpty(placeId)) {
            // unitType must be non-null. replace changes every "_ad", so "interstitial_full_ad"
            // becomes "interstitial_full_id". For placeId "home" and type CSJ, a splash lookup
            // tries "ad_plus_splash_id_home_CSJ" first and then "ad_plus_splash_id_CSJ".
            String unitId = ConfigUtils.getConfig(context, "ad_plus_" + unitType.replace("_ad", "_id") + "_" + placeId + "_" + adBaseType);
            if (!TextUtils.isEmpty(unitId)) {
                return unitId;
            }
        }
        return ConfigUtils.getConfig(context, "ad_plus_" + unitType.replace("_ad", "_id") + "_" + adBaseType);
    }

    /**
     * An empty or null placeId writes the global key that getAdPercent falls back to.
     */
    public static void setAdPercent(Context context, String placeId, String percent) {
        if (!TextUtils.isEmpty(placeId)) {
            PreferencesUtils.set(context, "ad_plus_ad_percent_" + placeId, percent);
        } else {
            PreferencesUtils.set(context, "ad_plus_ad_percent", percent);
        }
    }

    /**
     * Builds the same key shapes as getUnitId, choosing the place-specific form only when placeId
     * is non-empty.
     */
    public static void setUnitId(Context context, String placeId, String adBaseType, String unitType, String unitId) {
        if (!TextUtils.isEmpty(placeId)) {
            PreferencesUtils.set(context, "ad_plus_" + unitType.replace("_ad", "_id") + "_" + placeId + "_" + adBaseType, unitId);
        } else {
            PreferencesUtils.set(context, "ad_plus_" + unitType.replace("_ad", "_id") + "_" + adBaseType, unitId);
        }
    }

    /**
     * Passing "app_id" as the unit type stores the app id through the same key builder as the unit
     * ids.
     */
    public static void setAppIdAndUnitIds(Context context, String placeId, String adBaseType, String appId, String splashId, String bannerId, String nativeId, String interstitialId, String interstitialFullId, String rewardId) {
        setUnitId(context, placeId, adBaseType, "app_id", appId);
        setUnitId(context, placeId, adBaseType, "splash_ad", splashId);
        setUnitId(context, placeId, adBaseType, "banner_ad", bannerId);
        setUnitId(context, placeId, adBaseType, "native_ad", nativeId);
        setUnitId(context, placeId, adBaseType, "interstitial_ad", interstitialId);
        setUnitId(context, placeId, adBaseType, "interstitial_full_ad", interstitialFullId);
        setUnitId(context, placeId, adBaseType, "reward_ad", rewardId);
    }

    /**
     * Both the counter and the timestamp are written before deciding, so every call advances the
     * sequence and restarts the quiet window. The window is measured from the previous call, not
     * from the last ad shown.
     */
    public static boolean adIntervalCheck(Context context) {
        int adInterval = PreferencesUtils.get(context, "ad_plus_ad_interval", 2);
        int adIntervalResidue = PreferencesUtils.get(context, "ad_plus_ad_interval_residue", 0);
        int adIntervalNumber = PreferencesUtils.get(context, "ad_plus_ad_interval_number", 0);
        long adIntervalLastTime = PreferencesUtils.get(context, "ad_plus_ad_interval_last_time", 0L);
        int adIntervalMillis = PreferencesUtils.get(context, "ad_plus_ad_interval_millis", 60000);
        PreferencesUtils.set(context, "ad_plus_ad_interval_number", adIntervalNumber + 1);
        PreferencesUtils.set(context, "ad_plus_ad_interval_last_time", System.currentTimeMillis());
        // A gap longer than the window always allows the ad. The very first call has last time 0,
        // so it always passes here.
        if (System.currentTimeMillis() - adIntervalLastTime > adIntervalMillis) {
            return true;
        }
        if (adInterval > 1) {
            // Inside the window, only every adInterval-th call passes. With the defaults (interval
            // 2, residue 0), stored counts 0, 1, 2, 3 give true, false, true, false. An interval
            // of 1 or less lets every call through.
            if (adIntervalNumber % adInterval != adIntervalResidue) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shares all its preference keys with adIntervalCheck, so calls to either method advance the
     * same counter and timestamp. The default window here is 3 minutes, against 60 seconds there.
     */
    public static boolean adMillisCheck(Context context) {
        int adInterval = PreferencesUtils.get(context, "ad_plus_ad_interval", 2);
        int adIntervalResidue = PreferencesUtils.get(context, "ad_plus_ad_interval_residue", 0);
        int adIntervalNumber = PreferencesUtils.get(context, "ad_plus_ad_interval_number", 0);
        long adIntervalLastTime = PreferencesUtils.get(context, "ad_plus_ad_interval_last_time", 0L);
        int adIntervalMillis = PreferencesUtils.get(context, "ad_plus_ad_interval_millis", 3 * 60 * 1000);
        PreferencesUtils.set(context, "ad_plus_ad_interval_number", adIntervalNumber + 1);
        PreferencesUtils.set(context, "ad_plus_ad_interval_last_time", System.currentTimeMillis());

        // Allows an ad only when more than the window has passed since the previous call to either
        // check. The first call ever sees last time 0 and passes.
        if (System.currentTimeMillis() - adIntervalLastTime <= adIntervalMillis) {
            return false;
        }
        return true;
    }

    public static boolean limitForDayCheck(Context context) {
        // The daily limit defaults to 3 when no preference has been stored.
        int limitForDay = PreferencesUtils.get(context, "ad_plus_ad_limit_for_day", 3);
        return limitForDayCheck(context, limitForDay);
    }

    /**
     * Counts calls per local calendar day under a key ending in the date as yyyyMMdd, so the count
     * starts again at 0 on a new day. Keys from earlier days stay in preferences.
     */
    public static boolean limitForDayCheck(Context context, int limitForDay) {
        LocalDate now = LocalDate.now();
        String nowDay = now.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        int limitForDayUse = PreferencesUtils.get(context, "ad_plus_ad_limit_for_day_use_" + nowDay, 0);
        PreferencesUtils.set(context, "ad_plus_ad_limit_for_day_use_" + nowDay, limitForDayUse + 1);
        // Compares the count before this call. With a limit of 3, calls one to four see 0 to 3 and
        // return false, and the fifth call sees 4 and returns true.
        if (limitForDayUse > limitForDay) {
            return true;
        }
        return false;
    }

    public static String buildExtra(EasyActivity activity, String adBaseType, String rewardType, float rewardAmount) {
        // Yields a query-style string such as
        // "adBaseType=CSJ&rewardType=coin&rewardAmount=10.0&userId=…". The float prints through
        // %s, and userId is "" when there is no current user.
        return String.format("adBaseType=%s&rewardType=%s&rewardAmount=%s&userId=%s", adBaseType, rewardType, rewardAmount, (UserBaseUtils.getCurUser(activity, false) != null ? UserBaseUtils.getCurUser(activity, false).getUserId() : ""));
    }

    public static void showVipGetLayout(EasyActivity activity, ViewGroup viewGroup) {
        showVipGetLayout(activity, viewGroup, true);
    }

    public static void showVipGetLayout(EasyActivity activity, ViewGroup viewGroup, boolean showCloseButton) {
        // Shows nothing during store verification, for VIP users, when ads are off, or when no
        // container is given.
        if (viewGroup != null && !EasyPreferences.isStoreVerify(activity) && !UserBaseUtils.isVip(activity) && EasyPreferences.isShowAD(activity)) {
            View vipGetLayout = LayoutInflater.from(activity).inflate(R.layout.ad_plus_vip_get_layout, viewGroup, false);
            ViewFindUtils.setOnClickListener(vipGetLayout, R.id.ad_plus_vip_get_close_notice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing hides the whole container but leaves the inflated layout inside it.
                    viewGroup.setVisibility(View.GONE);
                }
            });
            ViewFindUtils.setOnClickListener(vipGetLayout, R.id.ad_plus_vip_get_buy, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canExchangeVip carries the raw config value, which is "null" when the value
                    // is null.
                    EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserVipInfoActivity", "cacheOnly=1&canExchangeVip=" + ConfigUtils.getConfig(activity, "user_vip_exchange_enable"));
                }
            });
            // Clearing first keeps one offer layout in the container on repeat calls. addChildView
            // then makes the container visible again, and attaches the layout only if the
            // container is a FrameLayout or RelativeLayout.
            AdPlusUtils.removeAllViews(viewGroup);
            AdPlusUtils.addChildView(viewGroup, vipGetLayout);
        }
    }

    /**
     * Delegates with cacheOnly true, which makes the VIP page open with cacheOnly=1.
     */
    public static boolean showFreeForDay(EasyActivity activity, boolean limitCheck) {
        return showFreeForDay(activity, true, limitCheck);
    }

    public static boolean showFreeForDay(EasyActivity activity, boolean cacheOnly, boolean limitCheck) {
        // With limitCheck false the daily counter is left alone. With it true, each call uses up a
        // count even if showAlertDialog later declines to show the dialog.
        if (!limitCheck || limitForDayCheck(activity)) {
            return showAlertDialog(activity, R.string.user_vip_get_tip, R.string.user_vip_dialog_text_free_for_day, R.string.user_vip_dialog_button1, R.string.user_vip_dialog_button2, cacheOnly);
        }
        return false;
    }

    public static boolean showFreeForFunction(EasyActivity activity) {
        return showFreeForFunction(activity, true);
    }

    /**
     * Shows the same dialog as showFreeForDay, with the per-function text and no daily limit.
     */
    public static boolean showFreeForFunction(EasyActivity activity, boolean cacheOnly) {
        return showAlertDialog(activity, R.string.user_vip_get_tip, R.string.user_vip_dialog_text_free_for_function, R.string.user_vip_dialog_button1, R.string.user_vip_dialog_button2, cacheOnly);
    }

    public static boolean showAlertDialog(EasyActivity activity, @StringRes int titleRes, @StringRes int contentRes, @StringRes int positiveButtonRes, @StringRes int negativeButtonRes) {
        return showAlertDialog(activity, titleRes, contentRes, positiveButtonRes, negativeButtonRes, true);
    }

    /**
     * Returns true only when the dialog was actually shown. The guards run in order: VIP users,
     * ads turned off, a destroyed activity, then the config switch, which must be exactly "1".
     */
    public static boolean showAlertDialog(EasyActivity activity, @StringRes int titleRes, @StringRes int contentRes, @StringRes int positiveButtonRes, @StringRes int negativeButtonRes, boolean cacheOnly) {
        if (UserBaseUtils.isVip(activity)) {
            return false;
        }
        if (EasyPreferences.isShowAD(activity) == false) {
            return false;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            return false;
        }
        if (!TextUtils.equals(ConfigUtils.getConfig(activity, "ad_plus_show_free_dialog"), "1")) {
            return false;
        }
        if (activity instanceof EasyActivity) {
            // Dismissing any current alert first keeps these offer dialogs from stacking.
            EasyAlertDialogFragment.dismissCurrent(activity);
            EasyAlertDialogFragment.newInstance().title(titleRes).content(contentRes).positiveButton(positiveButtonRes, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment easyAlertDialogFragment, int which) {
                    // cacheOnly reaches the VIP page as 1 or 0 in the action parameters.
                    EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserVipInfoActivity", "cacheOnly=" + (cacheOnly ? 1 : 0));
                }
            }).negativeButton(negativeButtonRes, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment easyAlertDialogFragment, int which) {
                }
            }).show(activity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The parent becomes visible even when the child is null, or when the parent is neither a
     * FrameLayout nor a RelativeLayout and so gets nothing added. Existing children are kept, so
     * callers clear the parent first when the new view should replace them.
     */
    public static void addChildView(ViewGroup parentView, View childView) {
        if (parentView != null) {
            parentView.setVisibility(View.VISIBLE);
            if (childView != null) {
                if (parentView instanceof FrameLayout) {
                    // The child fills the parent and is centered. The LinearLayout constants hold
                    // the same MATCH_PARENT value as FrameLayout's.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    parentView.addView(childView, params);
                }
                if (parentView instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    parentView.addView(childView, params);
                }
            }
        }
    }

    /**
     * Adds a 16dp close icon with 2dp margins to the top-start corner. It runs unless the
     * "ad_plus_add_ad_del_view" preference is set to something other than its default of 1. Call
     * it after the ad view is added, so the icon is drawn on top.
     */
    public static void addAdDelViewStart(ViewGroup parentView, AdPlus.AdPlusListener listener) {
        if (parentView == null||PreferencesUtils.get(parentView.getContext(), "ad_plus_add_ad_del_view", 1)!=1) {
            return;
        }
        parentView.setVisibility(View.VISIBLE);
        ImageView adCloseView = new ImageView(parentView.getContext());
        adCloseView.setImageResource(R.drawable.adplus_delete1);
        adCloseView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adCloseView.setPadding(0, 0, 0, 0);
        adCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reports a close with an empty source type, because the icon does not know
                // which source filled the container.
                AdPlusUtils.onAdClosed(listener, "");
            }
        });
        // Only FrameLayout and RelativeLayout parents receive the icon; other parents are only
        // made visible.
        if (parentView instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtils.dp2px(parentView.getContext(), 16), DimenUtils.dp2px(parentView.getContext(), 16));
            params.gravity = Gravity.TOP | Gravity.START;
            params.topMargin = DimenUtils.dp2px(parentView.getContext(), 2);
            params.bottomMargin = DimenUtils.dp2px(parentView.getContext(), 2);
            params.setMarginStart(DimenUtils.dp2px(parentView.getContext(), 2));
            params.setMarginEnd(DimenUtils.dp2px(parentView.getContext(), 2));
            parentView.addView(adCloseView, params);
        }
        if (parentView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimenUtils.dp2px(parentView.getContext(), 16), DimenUtils.dp2px(parentView.getContext(), 16));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.topMargin = DimenUtils.dp2px(parentView.getContext(), 2);
            params.bottomMargin = DimenUtils.dp2px(parentView.getContext(), 2);
            params.setMarginStart(DimenUtils.dp2px(parentView.getContext(), 2));
            params.setMarginEnd(DimenUtils.dp2px(parentView.getContext(), 2));
            parentView.addView(adCloseView, params);
        }
    }

    /**
     * Same as addAdDelViewStart, except the icon sits in the top-end corner.
     */
    public static void addAdDelViewEnd(ViewGroup parentView, AdPlus.AdPlusListener listener) {
        if (parentView == null||PreferencesUtils.get(parentView.getContext(), "ad_plus_add_ad_del_view", 1)!=1) {
            return;
        }
        parentView.setVisibility(View.VISIBLE);
        ImageView adCloseView = new ImageView(parentView.getContext());
        adCloseView.setImageResource(R.drawable.adplus_delete1);
        adCloseView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adCloseView.setPadding(0, 0, 0, 0);
        adCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPlusUtils.onAdClosed(listener, "");
            }
        });
        if (parentView instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtils.dp2px(parentView.getContext(), 16), DimenUtils.dp2px(parentView.getContext(), 16));
            // Gravity.END, and ALIGN_PARENT_END below, follow layout direction, so the corner
            // flips for right-to-left layouts.
            params.gravity = Gravity.TOP | Gravity.END;
            params.topMargin = DimenUtils.dp2px(parentView.getContext(), 2);
            params.bottomMargin = DimenUtils.dp2px(parentView.getContext(), 2);
            params.setMarginStart(DimenUtils.dp2px(parentView.getContext(), 2));
            params.setMarginEnd(DimenUtils.dp2px(parentView.getContext(), 2));
            parentView.addView(adCloseView, params);
        }
        if (parentView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimenUtils.dp2px(parentView.getContext(), 16), DimenUtils.dp2px(parentView.getContext(), 16));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.topMargin = DimenUtils.dp2px(parentView.getContext(), 2);
            params.bottomMargin = DimenUtils.dp2px(parentView.getContext(), 2);
            params.setMarginStart(DimenUtils.dp2px(parentView.getContext(), 2));
            params.setMarginEnd(DimenUtils.dp2px(parentView.getContext(), 2));
            parentView.addView(adCloseView, params);
        }
    }

    /**
     * Hides the container as well as emptying it. addChildView and the close-icon helpers make it
     * visible again.
     */
    public static void removeAllViews(ViewGroup parentView) {
        if (parentView != null) {
            parentView.setVisibility(View.GONE);
            parentView.removeAllViews();
        }
    }

    public static void setDebugEnable(Context context, boolean enable) {
        PreferencesUtils.set(context, "ad_plus_debug_enable", enable);
    }

    /**
     * Besides gating debugLog, this flag makes getUnitId return fixed ADMOB ids.
     */
    public static boolean isDebugEnable(Context context) {
        return PreferencesUtils.get(context, "ad_plus_debug_enable", false);
    }

    public static void debugLog(Context context, String msg) {
        // Logs when either the ad debug flag is true or the general "debug_mode" preference is
        // "1". The error level keeps the messages visible under strict log filters.
        if (isDebugEnable(context)||TextUtils.equals(PreferencesUtils.get(context, "debug_mode", ""), "1")) {
            LogUtils.e("AdPlus " + msg);
        }
    }

    /**
     * Each forwarder below is a null-safe relay, so callers without a listener can call them
     * unconditionally.
     */
    public static void onAdFailed(AdPlus.AdPlusListener listener, String adBaseType, int errorCode, String message) {
        if (listener != null) {
            listener.onAdFailed(adBaseType, errorCode, message);
        }
    }

    public static void onAdStarted(AdPlus.AdPlusListener listener, String adBaseType) {
        if (listener != null) {
            listener.onAdStarted(adBaseType);
        }
    }

    public static void onAdLoaded(AdPlus.AdPlusListener listener, String adBaseType) {
        if (listener != null) {
            listener.onAdLoaded(adBaseType);
        }
    }

    public static void onAdOpened(AdPlus.AdPlusListener listener, String adBaseType) {
        if (listener != null) {
            listener.onAdOpened(adBaseType);
        }
    }

    public static void onAdClicked(AdPlus.AdPlusListener listener, String adBaseType) {
        if (listener != null) {
            listener.onAdClicked(adBaseType);
        }
    }

    /**
     * Also the target of the close icons added by addAdDelViewStart and addAdDelViewEnd, which
     * pass "" as the source type.
     */
    public static void onAdClosed(AdPlus.AdPlusListener listener, String adBaseType) {
        if (listener != null) {
            listener.onAdClosed(adBaseType);
        }
    }

    /**
     * Reward type and amount pass through unchanged, matching what buildExtra encodes.
     */
    public static void onReward(AdPlus.AdPlusListener listener, String adBaseType, String rewardType, float rewardAmount) {
        if (listener != null) {
            listener.onReward(adBaseType, rewardType, rewardAmount);
        }
    }

    /**
     * Hands the rendered ad view to the listener, which decides where to attach it.
     */
    public static void onRenderSuccess(AdPlus.AdPlusListener listener, String adBaseType, View adView) {
        if (listener != null) {
            listener.onRenderSuccess(adBaseType, adView);
        }
    }

}
