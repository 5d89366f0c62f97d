package com.android.col.deviceid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the app-scoped Vivo ids from the device's id provider. DeviceIdLoader reads the oaid
 * itself.
 */
public class VivoIdClient {
    public Context context;

    public VivoIdClient(Context context) {
        this.context = context;
    }

    /**
     * selector 1 gives the vaid and 2 the aaid of packageName. null when the provider gives no row
     * or fails.
     */
    public String queryId(int selector, String packageName) {
        String path = selector == 1 ? "VAID_" : "AAID_";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/" + path + packageName), null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
