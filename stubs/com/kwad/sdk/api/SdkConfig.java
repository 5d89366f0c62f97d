/* Stand-in for the KuaiShou ad SDK, which is not rebuilt here: the SDK's settings. */
package com.kwad.sdk.api;

public class SdkConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean b) {
            return this;
        }

        public Builder debug(boolean b) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
