// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves:
// only the calls AppAgentUtils makes, as no-ops that send and keep nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void setCheckDevice(boolean check) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventID) {
    }

    public static void onEventObject(Context context, String eventID, Map<String, Object> params) {
    }

    public static void onProfileSignIn(String ID) {
    }

    public static void onProfileSignIn(String provider, String ID) {
    }

    public static void onProfileSignOff() {
    }

    public static void reportError(Context context, String error) {
    }

    public static void reportError(Context context, Throwable e) {
    }
}
