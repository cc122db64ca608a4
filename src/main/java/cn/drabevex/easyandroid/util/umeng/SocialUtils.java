/*
 * Supplies what sharing the app needs: the app name as the title, a string resource as the
 * description, and the APK URL from EasyPreferences as the link.
 */
package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyPreferences;

/**
 * 分享应用的标题、描述和链接
 */
public class SocialUtils {

    /**
     * 分享链接为应用的下载地址
     */
    public static String getShareAppUrl(Context context) {
        return EasyPreferences.getApkUrl(context);
    }

    public static String getShareTitle(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getShareDescription(Context context) {
        return context.getString(R.string.social_share_app_description);
    }
}
