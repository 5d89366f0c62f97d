package com.android.col.deviceid;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Reads Xiaomi and Black Shark ids from the system's id provider class, found by reflection.
 */
public class XiaomiIdClient {
    public Context context;

    public XiaomiIdClient(Context context) {
        this.context = context;
    }

    /**
     * null when the system has no such class or gives no oaid.
     */
    public DeviceIds readIds() {
        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Object provider = clazz.newInstance();
            String oaid = read(clazz, provider, "getOAID");
            if (!TextUtils.isEmpty(oaid)) {
                return new DeviceIds(read(clazz, provider, "getUDID"), oaid,
                        read(clazz, provider, "getVAID"), read(clazz, provider, "getAAID"));
            }
        } catch (Throwable t) {
        }
        return null;
    }

    public String read(Class<?> clazz, Object provider, String name) {
        try {
            Method method = clazz.getMethod(name, Context.class);
            return (String) method.invoke(provider, context);
        } catch (Throwable t) {
            return null;
        }
    }
}
