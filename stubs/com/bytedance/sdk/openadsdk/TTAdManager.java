/* Stand-in for the CSJ (Pangle) ad SDK, which is not rebuilt here: the ad manager. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in's own version (major.minor.patch.build). */
    public String getSDKVersion() {
        return "3.5.0.0";
    }

    /** The stand-in needs no permission of its own. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
