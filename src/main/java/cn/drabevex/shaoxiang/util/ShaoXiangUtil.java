package cn.drabevex.shaoxiang.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.shaoxiang.entitiy.ShaoXiangConfig;

import java.util.Random;

public class ShaoXiangUtil {
    private static final Random RANDOM = new Random();

    /**
     * The settings stored as JSON in shaoxiang_setting_data, or the defaults when none or unreadable.
     */
    public static ShaoXiangConfig getSettingValue(Context context) {
        // The key is shared with ShaoXiangSettingActivity.saveConfig.
        String json = PreferencesUtils.get(context, "shaoxiang_setting_data", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return GsonUtils.fromJson(json, ShaoXiangConfig.class);
            } catch (Exception e) {
                // A damaged value is only logged, and the defaults below are used instead.
                LogUtils.e(e, e.getMessage());
            }
        }
        return new ShaoXiangConfig();
    }

    /**
     * A short vibration as touch feedback.
     */
    public static void playVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // API 26 and later take a VibrationEffect; older versions use the plain duration call.
        // Both vibrate for 30 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
    }

    /**
     * Sleeps on the calling thread; an interrupt (a disposed timer) ends the sleep early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // Requires min ≤ max; min > max makes nextInt throw. For example, randomInt(1, 3) gives 1,
        // 2 or 3. A range wider than int overflows.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
