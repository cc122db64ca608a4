/*
 * Reads facts about this app, or a named package, from PackageManager. getPackageInfo is the
 * shared lookup and turns NameNotFoundException into null. The version and permission helpers map
 * that null to 0, "" or false.
 */
package cn.drabevex.easyandroid.util.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

public class PackageManagerUtils {
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static long getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context, context.getPackageName(), 0);
        // getLongVersionCode folds versionCodeMajor into the upper bits with versionCode and needs
        // API 28 or later.
        return packageInfo == null ? 0 : packageInfo.getLongVersionCode();
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context, context.getPackageName(), 0);
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    /**
     * The application's meta-data value under key as a string, "" when absent.
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns the stored type, so a numeric meta-data value such as 123 comes
            // back as "123" through String.valueOf.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        // Returns null when the package isn't installed or has no launcher entry.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * True when the manifest declares every one of the permissions.
     */
    public static boolean hasConfigPermissions(Context context, String[] permissions) {
        PackageInfo packageInfo = getPackageInfo(context, context.getPackageName(), PackageManager.GET_PERMISSIONS);
        // A null permissions array gives false, while an empty array skips the loop and gives
        // true.
        if (packageInfo == null || permissions == null) {
            return false;
        }
        // An app that declares no permissions has a null requestedPermissions. It is treated as an
        // empty list, so any permission asked about fails.
        List<String> requested = packageInfo.requestedPermissions == null ? Arrays.<String>asList() : Arrays.asList(packageInfo.requestedPermissions);
        for (String permission : permissions) {
            if (!requested.contains(permission)) {
                return false;
            }
        }
        return true;
    }
}
