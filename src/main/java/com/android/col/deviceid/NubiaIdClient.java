package com.android.col.deviceid;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reads Nubia ids by calling the device's identity provider.
 */
public class NubiaIdClient {
    public Context context;

    public NubiaIdClient(Context context) {
        this.context = context;
    }

    /**
     * method is "getOAID", "getAAID" or "getVAID"; the last two are asked for this app's package.
     * null unless the provider answers code 0.
     */
    public String queryId(String method) {
        try {
            String arg = "getOAID".equals(method) ? null : context.getPackageName();
            Bundle bundle = context.getContentResolver().call(Uri.parse("content://cn.nubia.identity/identity"),
                    method, arg, null);
            if (bundle != null && bundle.getInt("code", -1) == 0) {
                return bundle.getString("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
