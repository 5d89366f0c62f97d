package com.android.col.deviceid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads Meizu ids from the device's content provider. DeviceIdLoader checks the provider first.
 */
public class MeizuIdClient {
    public Context context;

    public MeizuIdClient(Context context) {
        this.context = context;
    }

    /**
     * name is the id asked for ("oaid", "udid", "aaid" or "vaid"). null when the provider gives no
     * row or fails.
     */
    public String queryValue(Context context, String name) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.meizu.flyme.openidsdk/"),
                    null, null, new String[]{name}, null);
            if (cursor != null && cursor.moveToFirst()) {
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
