/*
 * Wraps Umeng analytics calls behind two gates: the MobclickAgent class must be present, and the
 * stored policy-agreement value must equal 1. initAppAgent sets up the SDK from manifest meta-data
 * in release builds, and only switches off device-identifier collection in debug builds. The page,
 * event, profile and error methods each check both gates and return silently if either fails.
 * Event IDs are upper-cased, and events also go to Huawei HiAnalytics when HuaweiHiAnalyticsUtils
 * reports it is supported.
 */
package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.huawei.HuaweiHiAnalyticsUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 应用行为分析
 */
public class AppAgentUtils {
    /**
     * 是否支持友盟统计
     * @return true支持
     */
    public static boolean isUmengAgentSupport() {
        // The check is by class name through ClassUtils.hasClass, so every Umeng call here is
        // skipped when that library is absent.
        return ClassUtils.hasClass("com.umeng.analytics.MobclickAgent");
    }

    /**
     * 初始化应用行为分析
     * @param context 上下文
     * @param isFinalRelease true代表正式发布，否则代表debug开发调试模式
     */
    public static void initAppAgent(Context context, boolean isFinalRelease) {
        // The debug branch does not check the policy agreement and never calls init. It only turns
        // off identifier collection and process events.
        if (!isFinalRelease && isUmengAgentSupport()) {
            UMConfigure.enableImeiCollection(false);//不采集IMEI信息
            UMConfigure.enableImsiCollection(false);//不采集IMSI信息
            UMConfigure.enableIccidCollection(false);//不采集ICCID信息
            UMConfigure.enableWiFiMacCollection(false);//不采集MAC地址信息
            UMConfigure.setProcessEvent(false);
            MobclickAgent.setCheckDevice(false);
        } else if (PolicyAgreementUtils.getPolicyAgreementAllow(context) == 1 && isUmengAgentSupport()){
            // The app key, channel and message key come from manifest meta-data. The same key and
            // channel are reused for preInit, init and UMCrash.init.
            String UMENG_APPKEY = PackageManagerUtils.getMetaDataValue(context, "UMENG_APPKEY");//统计ID
            String UMENG_CHANNEL = PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL");//统计渠道
            String UMENG_MESSAGE_SECRET = PackageManagerUtils.getMetaDataValue(context, "UMENG_MESSAGE_SECRET");//推送
            // SDK logging is on only when the "umeng_debug" preference is exactly "1". A missing
            // value defaults to "0".
            UMConfigure.setLogEnabled(TextUtils.equals(PreferencesUtils.get(context, "umeng_debug", "0"), "1"));
            UMConfigure.enableImeiCollection(false);//不采集IMEI信息
            UMConfigure.enableImsiCollection(false);//不采集IMSI信息
            UMConfigure.enableIccidCollection(false);//不采集ICCID信息
            UMConfigure.enableWiFiMacCollection(false);//不采集MAC地址信息
            // Process events are enabled here, unlike in the debug branch.
            UMConfigure.setProcessEvent(true);
            // 预初始化
            UMConfigure.preInit(context, UMENG_APPKEY, UMENG_CHANNEL);
            // This runs after preInit with the same key and channel, and the message key is passed
            // as the last argument.
            UMConfigure.init(context, UMENG_APPKEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//统计模式
            MobclickAgent.setCheckDevice(false);//设备统计
            UMCrash.init(context, UMENG_APPKEY ,UMENG_CHANNEL);//统计崩溃

            // 华为分析
            if (HuaweiHiAnalyticsUtils.isHuaweiHiAnalyticsSupport(context) && TextUtils.equals(PreferencesUtils.get(context, "umeng_debug", "0"), "1")) {
                // HiAnalytics logging uses the same "umeng_debug" switch and also needs Huawei
                // analytics support.
                HiAnalyticsTools.enableLog();
            }
        }
    }

    /**
     * 统计Page开始
     * @param context 上下文
     * @param pageName 统计的Page名称，也可以是activity的class名称，或某个fragment的标识
     */
    public static void onPageStart(Context context, String pageName) {
        // This guard is the same in every reporting method, so calls made before agreement are
        // dropped, not queued.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengAgentSupport()) {
            return;
        }
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * 统计Page结束
     * @param context 上下文
     * @param pageName 统计的Page名称，也可以是activity的class名称，或某个fragment的标识
     */
    public static void onPageEnd(Context context, String pageName) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengAgentSupport()) {
            return;
        }
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 自定义事件统计，只传入eventID
     * @param context 上下文
     * @param eventID 事件ID
     */
    public static void onEvent(Context context, String eventID) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengAgentSupport()) {
            return;
        }
        // Upper-casing with a fixed Locale.CHINA makes "page_open" and "Page_Open" report as
        // "PAGE_OPEN" whatever the device locale is. The same ID is sent to HiAnalytics with no
        // parameters.
        MobclickAgent.onEvent(context, eventID.toUpperCase(Locale.CHINA));
        if (HuaweiHiAnalyticsUtils.isHuaweiHiAnalyticsSupport(context)) {
            HiAnalytics.getInstance(context).onEvent(eventID.toUpperCase(Locale.CHINA), null);
        }
    }

    /**
     * 自定义事件统计，传入eventID和标签
     * @param context 上下文
     * @param eventID 事件ID
     * @param label 一个Event在运营过程中有不同的状态或者取值
     */
    public static void onEvent(Context context, String eventID, String label) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengAgentSupport()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The label is stored under "event_tag". A null label is filtered out in the Bundle
        // overload, so the event is reported by ID alone.
        bundle.putString("event_tag", label);
        onEvent(context, eventID.toUpperCase(Locale.CHINA), bundle);
    }

    /**
     * 自定义事件统计，传入eventID和属性
     * @param context 上下文
     * @param eventID 事件ID
     * @param params 事件属性
     */
    public static void onEvent(Context context, String eventID, Bundle params) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengAgentSupport()) {
            return;
        }
        // Only non-null Bundle values are copied into the map that MobclickAgent receives.
        if (params != null) {
            Map<String, Object> paramsMap = new HashMap<>();
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    paramsMap.put(key, params.get(key));
                }
            }
            if (!paramsMap.isEmpty()) {
                // Umeng gets the filtered map, but HiAnalytics gets the original Bundle, null
                // values included.
                MobclickAgent.onEventObject(context, eventID.toUpperCase(Locale.CHINA), paramsMap);
                if (HuaweiHiAnalyticsUtils.isHuaweiHiAnalyticsSupport(context)) {
                    HiAnalytics.getInstance(context).onEvent(eventID.toUpperCase(Locale.CHINA), params);
                }
                return;
            }
        }
        // A null Bundle, or one whose values are all null, falls back to the ID-only overload.
        onEvent(context, eventID.toUpperCase(Locale.CHINA));
    }

    /**
     * 设置用户帐号
     * @param context 上下文
     * @param provider 帐号提供者
     */
    public static void onProfileSignIn(Context context, String provider) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengAgentSupport()) {
            return;
        }
        MobclickAgent.onProfileSignIn(provider);
    }

    /**
     * 设置用户帐号
     * @param context 上下文
     * @param provider 帐号提供者
     * @param ID 用户帐号ID
     */
    public static void onProfileSignIn(Context context, String provider, String ID) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengAgentSupport()) {
            return;
        }
        // This overload also sends the account ID, while the two-argument one sends only the
        // provider.
        MobclickAgent.onProfileSignIn(provider, ID);
    }

    /**
     * 退出登录后调用
     * @param context 上下文
     */
    public static void onProfileSignOff(Context context) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengAgentSupport()) {
            return;
        }
        MobclickAgent.onProfileSignOff();
    }

    /**
     * 上报错误信息
     * @param context 上下文
     * @param error 异常信息
     */
    public static void reportError(Context context, String error) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengAgentSupport()) {
            return;
        }
        MobclickAgent.reportError(context, error);
    }

    /**
     * 上报错误信息
     * @param context 上下文
     * @param e 异常信息
     */
    public static void reportError(Context context, Throwable e) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengAgentSupport()) {
            return;
        }
        // The Throwable overload passes the exception itself instead of a message string.
        MobclickAgent.reportError(context, e);
    }

}
