// Stand-in for the CSJ (Pangle China) ad SDK's TTAdConstant: only the show scene AdBaseCSJ passes.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
