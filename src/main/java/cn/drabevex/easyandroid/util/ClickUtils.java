package cn.drabevex.easyandroid.util;

import android.os.SystemClock;

import cn.drabevex.easyandroid.EasyActivity;

public class ClickUtils {
    private static final long FAST_CLICK_MILLIS = 500;
    private static final long EXIT_MILLIS = 2000;
    /**
     * Static, so one timestamp is shared by every caller in the process.
     */
    private static long lastClickTime;
    private static long lastBackTime;

    /**
     * True for a click that follows the previous one within half a second.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call is never fast. Every call, fast or not, starts a new half-second window.
        boolean fast = lastClickTime > 0 && now - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }

    /**
     * The first back shows the tip; a second one within two seconds finishes the activity.
     */
    public static void doubleClickExit(EasyActivity activity, String tips) {
        long now = SystemClock.elapsedRealtime();
        if (lastBackTime > 0 && now - lastBackTime < EXIT_MILLIS) {
            // Reset so that the next activity's first back press shows the tip again.
            lastBackTime = 0;
            activity.finish();
        } else {
            lastBackTime = now;
            ToastUtils.show(activity, tips);
        }
    }
}
