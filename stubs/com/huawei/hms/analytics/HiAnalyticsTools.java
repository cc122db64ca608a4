// Stand-in for Huawei analytics' log switch (com.huawei.hms.analytics.HiAnalyticsTools), which no registry
// serves: a no-op.
package com.huawei.hms.analytics;

public class HiAnalyticsTools {

    public static void enableLog() {
    }
}
