// Stand-in for a HUAWEI ID sign-in result (com.huawei.hms.support.hwid.result.AuthHuaweiId), which no
// registry serves: the account fields a sign-in hands back.
package com.huawei.hms.support.hwid.result;

/**
 * Holds the account fields a HUAWEI ID sign-in hands back, each fixed once by the constructor.
 */
public class AuthHuaweiId {
    private final String openId;
    private final String unionId;
    private final String accessToken;
    private final String displayName;
    private final String avatarUriString;
    private final int gender;

    public AuthHuaweiId(String openId, String unionId, String accessToken, String displayName, String avatarUriString, int gender) {
        this.openId = openId;
        this.unionId = unionId;
        this.accessToken = accessToken;
        this.displayName = displayName;
        this.avatarUriString = avatarUriString;
        this.gender = gender;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public int getGender() {
        return gender;
    }
}
