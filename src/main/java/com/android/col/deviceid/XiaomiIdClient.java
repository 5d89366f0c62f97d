package com.android.col.deviceid;

import android.content.Context;

/**
 * Xiaomi and Black Shark ids. The system's id provider is not named in these files, so no ids are
 * found.
 */
public class XiaomiIdClient {
    public Context context;

    public XiaomiIdClient(Context context) {
        this.context = context;
    }

    public DeviceIds readIds() {
        return null;
    }
}
