// Stand-in for the CSJ (Pangle China) ad SDK's TTAdLoadType.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
