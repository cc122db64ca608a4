package cn.drabevex.android.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceUtils {
    /**
     * The price rounded to cents, without trailing zeros: 30.0 gives "30", 29.90 gives "29.9".
     */
    public static String formatPrice(double price) {
        // valueOf uses the double's shortest decimal string, so 2.675 rounds half up to "2.68".
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
