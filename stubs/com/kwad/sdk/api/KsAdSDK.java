/* Stand-in for the KuaiShou ad SDK, which is not rebuilt here: its entry. */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static KsLoadManager loadManager;

    public static void init(Context context, SdkConfig sdkConfig) {
        loadManager = new KsLoadManager();
    }

    /** Null until init. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    /** The stand-in's own version (major.minor.patch.build). */
    public static String getSDKVersion() {
        return "3.3.7.0";
    }
}
