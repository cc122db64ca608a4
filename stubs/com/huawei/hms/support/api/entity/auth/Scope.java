// Stand-in for HUAWEI ID's permission scope (com.huawei.hms.support.api.entity.auth.Scope), which no
// registry serves: nothing reads the scope back, so it is not kept.
package com.huawei.hms.support.api.entity.auth;

public class Scope {

    public Scope(String uri) {
    }
}
