/*
 * Answers device questions from Build fields, secure settings and, by reflection, system
 * properties. Where a string is returned it gives "" instead of null.
 */
package cn.drabevex.easyandroid.util.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceUtils {
    public static boolean isHuaweiDevice() {
        // Honor is matched by manufacturer only, while Huawei matches on manufacturer or brand;
        // case is ignored.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuaweiDevice(Context context) {
        return isHuaweiDevice();
    }

    public static boolean isOppoDevice() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oneplus".equalsIgnoreCase(Build.MANUFACTURER) || "realme".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null, which is mapped to "".
        return androidId == null ? "" : androidId;
    }

    /**
     * Apps cannot read the IMEI since Android 10; the Android id stands in for it.
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /**
     * The IMSI is not readable by apps since Android 10.
     */
    public static String getSubscriberId(Context context) {
        return "";
    }

    /**
     * A system property (android.os.SystemProperties), "" when unreadable.
     */
    public static String getAndroidOsSystemProperties(String key) {
        try {
            // SystemProperties is hidden from the public SDK, so it is reached by reflection. Any
            // failure, including a missing class or method, lands in the catch and gives "".
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            String value = (String) method.invoke(null, key);
            return TextUtils.isEmpty(value) ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
