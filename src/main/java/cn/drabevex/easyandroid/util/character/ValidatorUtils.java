package cn.drabevex.easyandroid.util.character;

import android.text.TextUtils;

public class ValidatorUtils {
    /**
     * A mainland China mobile number: 11 digits starting with 1 and a digit 3-9.
     */
    public static boolean isMobile(String mobile) {
        // An 11-digit number starting 13 passes. One starting 12, or one with 12 digits, fails.
        return !TextUtils.isEmpty(mobile) && mobile.matches("^1[3-9]\\d{9}$");
    }
}
