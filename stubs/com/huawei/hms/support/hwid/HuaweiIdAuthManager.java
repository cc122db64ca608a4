// Stand-in for HUAWEI ID sign-in (com.huawei.hms.support.hwid.HuaweiIdAuthManager), which no registry
// serves: a sign-in result is "not available" unless a test sets one with setSignInResult.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    private static AuthHuaweiId signInResult;

    /** For tests: the account the next sign-in results hand back; null for none. */
    public static void setSignInResult(AuthHuaweiId result) {
        signInResult = result;
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    /**
     * Ignores data, from which the HMS SDK reads the sign-in result.
     */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        if (signInResult == null) {
            return Task.fromException(new Exception("HUAWEI ID sign-in is not available"));
        }
        return Task.fromResult(signInResult);
    }
}
