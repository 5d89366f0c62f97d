package com.android.col.deviceid;

import android.content.Context;

/**
 * Receives the result of a vendor lookup. An accepted result is kept in DeviceIdLoader.ids and in
 * the "ppc_sharepref" preferences that DeviceIdLoader.loadIds reads back; the waiting callback is
 * answered either way.
 */
public class IdsResultHandler implements IdSelector.IdsCallback {
    public Context context;

    public IdsResultHandler(Context context) {
        this.context = context;
    }

    /**
     * ids is null when the device has no source or the source gave no oaid. Then nothing is kept,
     * and the callback receives "".
     */
    public void onIdsLoaded(DeviceIds ids) {
        if (ids != null && ids.oaid != null && ids.oaid.length() > 0) {
            DeviceIdLoader.ids = ids;
            context.getSharedPreferences("ppc_sharepref", Context.MODE_PRIVATE).edit()
                    .putString("udid", ids.udid)
                    .putString("oaid", ids.oaid)
                    .putString("vaid", ids.vaid)
                    .putString("aaid", ids.aaid)
                    .apply();
        }
        DeviceIdLoader.OaidCallback callback = DeviceIdLoader.callback;
        if (callback != null) {
            callback.onResult(DeviceIdLoader.getOaid());
        }
    }
}
