/*
 * Copies the three entries of a payment result map into fields once, at construction, and judges
 * success from the status code alone.
 */
package cn.drabevex.android.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of PayTask.payV2: resultStatus, memo and result. Only resultStatus "9000" is a
 * success.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, so isSucceed gives false and every getter gives
        // null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public boolean isSucceed() {
        // TextUtils.equals accepts a null status, so a missing key gives false instead of
        // throwing.
        return TextUtils.equals(resultStatus, "9000");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
