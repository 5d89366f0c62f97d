package com.android.col.deviceid;

import android.content.Context;

/**
 * Nubia ids. The device's identity provider is not named in these files, so no id is found.
 */
public class NubiaIdClient {
    public Context context;

    public NubiaIdClient(Context context) {
        this.context = context;
    }

    /**
     * method is "getOAID", "getAAID" or "getVAID"; null, as no provider is known.
     */
    public String queryId(String method) {
        return null;
    }
}
