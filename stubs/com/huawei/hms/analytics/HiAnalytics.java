// Stand-in for Huawei analytics (com.huawei.hms.analytics.HiAnalytics), which no registry serves: events
// are dropped.
package com.huawei.hms.analytics;

import android.content.Context;
import android.os.Bundle;

public class HiAnalytics {
    private static final HiAnalytics instance = new HiAnalytics();

    public static HiAnalytics getInstance(Context context) {
        return instance;
    }

    public void onEvent(String eventId, Bundle params) {
    }
}
