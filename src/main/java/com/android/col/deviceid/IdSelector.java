package com.android.col.deviceid;

import android.content.Context;
import android.os.Build;

/**
 * Picks the id service of the device's vendor for the devices that DeviceIdLoader hands over.
 * Only ASUS's service is named in these files (AsusIdClient); the other vendors' sources are not,
 * so they answer callback with null.
 */
public class IdSelector {

    /**
     * The receiver of a lookup's result. Its callers cast it to IdsResultHandler.
     */
    public interface IdsCallback {
    }

    public IdsCallback callback;

    public IdSelector(IdsCallback callback) {
        this.callback = callback;
    }

    /**
     * The ASUS lookup blocks until its service connects, so this must not run on the main thread.
     */
    public void requestIds(Context context) {
        if ("ASUS".equals(Build.MANUFACTURER.toUpperCase())) {
            new AsusIdClient(context).fetchAsusId(callback);
        } else if (callback != null) {
            ((IdsResultHandler) callback).onIdsLoaded(null);
        }
    }

    /**
     * The system property that names such a ROM is not given in these files, so none is known.
     */
    public boolean isSupportedRom() {
        return false;
    }

    /**
     * As isSupportedRom, for such a system.
     */
    public boolean isSupportedSystem() {
        return false;
    }
}
