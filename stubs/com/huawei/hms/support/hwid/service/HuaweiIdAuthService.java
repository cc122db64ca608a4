// Stand-in for the HUAWEI ID sign-in service (com.huawei.hms.support.hwid.service.HuaweiIdAuthService),
// which no registry serves: its sign-in intent names an action no app answers.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

public class HuaweiIdAuthService {

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.support.hwid.SIGN_IN");
    }
}
