package com.android.col.deviceid;

import android.content.Context;

/**
 * Lenovo and Motorola ids. The device's id service for them is not named in these files, so the
 * callback receives null.
 */
public class LenovoIdClient {
    public Context context;

    public LenovoIdClient(Context context) {
        this.context = context;
    }

    public void fetchIds(IdSelector.IdsCallback callback) {
        if (callback != null) {
            ((IdsResultHandler) callback).onIdsLoaded(null);
        }
    }
}
