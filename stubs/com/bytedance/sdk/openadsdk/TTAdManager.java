/* Stand-in for the CSJ (Pangle) ad SDK, which is not rebuilt here: the ad manager. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in's own version (major.minor.patch.build); a test may set another. */
    public static String version = "3.5.0.0";

    public String getSDKVersion() {
        return version;
    }

    /** The stand-in needs no permission of its own. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
