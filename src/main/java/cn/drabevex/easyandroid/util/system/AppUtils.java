/*
 * Reads package facts through the package manager: whether an app was built debuggable, whether
 * this app may ask to install packages, and whether another app is installed. isAppInDebug and
 * hasInstall answer false when they cannot decide, while canRequestPackageInstalls answers true.
 */
package cn.drabevex.easyandroid.util.system;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.drabevex.easyandroid.util.PolicyAgreementUtils;

/**
 * Android 应用程序的各种工具类
 */

public class AppUtils {

    /**
     * 判断是否是DEBUG模式
     *
     * @param context 上下文对象
     * @return true-是DEBUG模式，false-非DEBUG模式
     */
    public static boolean isAppInDebug(Context context) {
        return isAppInDebug(context, context.getPackageName());
    }

    /**
     * 指定包名判断是否是DEBUG模式
     *
     * @param context     上下文对象
     * @param packageName apk包名
     * @return true-是DEBUG模式，false-非DEBUG模式
     */
    public static boolean isAppInDebug(Context context, String packageName) {
        try {
            // Any exception, such as the one raised for a package that is not installed, is
            // swallowed and reported as not debuggable.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 检测能否请求安装应用
     *
     * @return true-能安装应用，false-不能安装应用
     */
    public static boolean canRequestPackageInstalls(@NonNull Context context) {
        // 8.0以上判断安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The system setting is checked only when this app's manifest declares
            // REQUEST_INSTALL_PACKAGES; an app that does not declare it, or whose package info is
            // unavailable, also gets true. Example: on API 26 with the permission declared but
            // installs from this app not allowed by the user, the result is false.
            PackageInfo packageInfo = PackageManagerUtils.getPackageInfo(context, context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null && packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length > 0) {
                // 获取安装权限
                for (String permission : packageInfo.requestedPermissions) {
                    if (TextUtils.equals(permission, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                        // 判断是否有安装权限
                        if (!context.getPackageManager().canRequestPackageInstalls()) {
                            return false;
                        }
                        return true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 是否安装了指定的apk
     * <p>
     * 如果没有同意隐私条款，直接返回false
     */
    public static boolean hasInstall(Context context, String packageName) {
        // No package is queried unless the stored policy agreement equals 1. An app counts as
        // installed only when a launch intent comes back for it, so a package without one reads as
        // absent.
        if (context != null && !TextUtils.isEmpty(packageName)
                && PolicyAgreementUtils.getPolicyAgreementAllow(context) == 1) {
            Intent intent = PackageManagerUtils.getLaunchIntentForPackage(context, packageName);
            return intent != null;
        }
        return false;
    }
}
