// Stand-in for the CSJ (Pangle China) ad SDK's AdSlot: the request of one ad unit. Only the members AdBaseCSJ calls.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    protected String codeId;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        protected final AdSlot adSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            adSlot.codeId = codeId;
            return this;
        }

        /**
         * These setters ignore their values in this stub, so only the code id reaches the slot;
         * the SDK's builder puts each of them in the request.
         */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public AdSlot build() {
            return adSlot;
        }
    }
}
