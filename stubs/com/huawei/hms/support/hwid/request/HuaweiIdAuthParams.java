// Stand-in for HUAWEI ID sign-in parameters (com.huawei.hms.support.hwid.request.HuaweiIdAuthParams), which
// no registry serves.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams();
}
