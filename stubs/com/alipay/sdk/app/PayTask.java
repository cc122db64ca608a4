// Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask), which no registry serves: there is no
// Alipay, so every payment answers unpaid (resultStatus 6001, cancelled) unless a test sets a result with
// setPayResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> payResult;

    /** For tests: the result map the next payments answer; null for unpaid. */
    public static void setPayResult(Map<String, String> result) {
        payResult = result;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once; Alipay's payV2 blocks until payment ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (payResult != null) {
            return new HashMap<>(payResult);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
