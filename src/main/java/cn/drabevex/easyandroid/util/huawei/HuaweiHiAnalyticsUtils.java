/*
 * Reports whether the HMS analytics class is on the classpath and the device is a Huawei device;
 * the context argument is never read.
 */
package cn.drabevex.easyandroid.util.huawei;

import android.content.Context;

import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;

/**
 * 华为的统计SDK
 */
public class HuaweiHiAnalyticsUtils {
    public static boolean isHuaweiHiAnalyticsSupport(Context context) {
        return ClassUtils.hasClass("com.huawei.hms.analytics.HiAnalytics") && DeviceUtils.isHuaweiDevice();
    }
}
