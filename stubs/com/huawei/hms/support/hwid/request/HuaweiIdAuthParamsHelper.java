// Stand-in for HUAWEI ID's parameter builder (com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper),
// which no registry serves: nothing reads the requested scopes, so they are not kept.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.List;

public class HuaweiIdAuthParamsHelper {

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> scopes) {
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams();
    }
}
