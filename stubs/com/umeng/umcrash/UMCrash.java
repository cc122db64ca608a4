// Stand-in for Umeng's crash reporting (com.umeng.umcrash.UMCrash), which no registry serves: a no-op init.
package com.umeng.umcrash;

import android.content.Context;

public class UMCrash {

    public static void init(Context context, String appKey, String channel) {
    }
}
