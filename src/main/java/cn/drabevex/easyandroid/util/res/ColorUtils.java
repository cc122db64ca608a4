package cn.drabevex.easyandroid.util.res;

import android.graphics.Color;


public class ColorUtils {
    /**
     * "#AARRGGBB", the form Color.parseColor reads back.
     */
    public static String colorToString(int color) {
        // %08X keeps leading zeros: 0x00FF0000 gives "#00FF0000" and opaque red gives "#FFFF0000".
        return String.format("#%08X", color);
    }

    /**
     * Light colours get dark text on top of them; transparent counts as light.
     */
    public static boolean isLightColor(int color) {
        if (Color.alpha(color) == 0) {
            return true;
        }
        // Alpha is forced to opaque, so a semi-transparent colour is judged by its RGB alone
        // against a 0.5 threshold.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color | 0xFF000000) >= 0.5;
    }

    /**
     * A ratio of 0 gives color1 and 1 gives color2. For example, 0.1 toward black darkens by a
     * tenth.
     */
    public static int blendARGB(int color1, int color2, float ratio) {
        return androidx.core.graphics.ColorUtils.blendARGB(color1, color2, ratio);
    }
}
