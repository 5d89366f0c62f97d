/* Stand-in for the CSJ (Pangle) ad SDK, which is not rebuilt here: the SDK's settings. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean b) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean b) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean b) {
            return this;
        }

        public Builder debug(boolean b) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean b) {
            return this;
        }

        public Builder asyncInit(boolean b) {
            return this;
        }

        /**
         * Setters here ignore their arguments and build returns an empty config; the SDK's builder
         * keeps every setting.
         */
        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
