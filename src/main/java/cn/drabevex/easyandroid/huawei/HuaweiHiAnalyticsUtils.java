package cn.drabevex.easyandroid.huawei;

import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;

/**
 * 华为的统计SDK
 */
public class HuaweiHiAnalyticsUtils {
    /**
     * Only true when the HiAnalytics class is on the classpath and the device is a Huawei device.
     */
    public static boolean isHuaweiHiAnalyticsSupport() {
        return ClassUtils.hasClass("com.huawei.hms.analytics.HiAnalytics") && DeviceUtils.isHuaweiDevice();
    }
}
