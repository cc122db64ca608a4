// Stand-in for the CSJ (Pangle China) ad SDK's MediationConfigUserInfoForSegment: the user segment (channel) of mediation.
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationConfigUserInfoForSegment {
    protected String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
