package cn.drabevex.easyandroid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;

import java.util.Arrays;

public class EasyPreferences {

    public static String getApkUrl(Context context) {
        String apkUrl = PreferencesUtils.get(context, "apk_url", "");
        // A stored URL is used only if it is a non-empty http or https URL; anything else falls
        // back to the download endpoint keyed by this package name.
        return !TextUtils.isEmpty(apkUrl) && URLUtil.isNetworkUrl(apkUrl) ? apkUrl : ("https://service.example/download?pkgname=" + context.getPackageName());
    }

    public static String getServerUrl(Context context) {
        String serverUrl = PreferencesUtils.get(context, "server_url", "");
        // Same validation as getApkUrl; the fallback host depends on whether the build's channel
        // is Google.
        return !TextUtils.isEmpty(serverUrl) && URLUtil.isNetworkUrl(serverUrl) ? serverUrl : (ChannelUtils.isChannelGoogle(context) ? "https://mirror.example" : "https://service.example");
    }

    /**
     * VIP users are never in store-verify mode. Others are in it when offline, or when the stored
     * version code matches this build and the stored channel list is empty or lists this channel.
     * Example: stored "120" with "huawei,xiaomi" matches version 120 on channel "xiaomi".
     */
    public static boolean isStoreVerify(Context context) {
        if (UserBaseUtils.isVip(context)) {
            return false;
        }

        final long versionCode = PackageManagerUtils.getVersionCode(context);
        final String channel = ChannelUtils.getChannel(context);

        final String storeVercode = PreferencesUtils.get(context, "store_vercode", "");
        final String storeChannel = PreferencesUtils.get(context, "store_channel", "");

        return !NetworkUtils.isConnected(context) || (TextUtils.equals(storeVercode, "" + versionCode) && (TextUtils.isEmpty(storeChannel) || Arrays.asList(storeChannel.split(",")).contains(channel)));
    }

    public static boolean isShowAD(Context context) {
        // Ads need show_ad to be exactly "1" and store-verify mode to be off, so an offline device
        // never shows ads.
        return !isStoreVerify(context) && TextUtils.equals(PreferencesUtils.get(context, "show_ad", "0"), "1");
    }
}
