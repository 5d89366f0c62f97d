package com.belsanex.ganga.yijie.paycenter;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * TelephonyServiceProxy calls the IPhoneSubInfo service of one SIM slot
 * through reflection.
 */
@SuppressWarnings({"rawtypes", "all"})
final class TelephonyServiceProxy {

    /**
     * The underlying IPhoneSubInfo interface, or null if it is unavailable.
     */
    private Object service;

    /**
     * Invoke the method on the service instance through reflection.
     *
     * @param name the name of method. Must be legal.
     * @param types types of arguments. Can be null, if args is null.
     * @param args actual arguments. Can be null.
     * @return the result, or null if the service is missing or the call fails.
     */
    public final Object invokeMethod(String name,
            final Class[] types, Object ...args) {

        // Avoid null service. 
        if (service == null)
            return null;
        
        try {
            Method m = service.getClass().getMethod(name,
                types != null ? types : new Class[] {  });
           
            // invoking the method
            return m.invoke(service, args);
        } catch (Exception e) {
        	TelephonyHelper.logError("idle", "telephonyManager invoke Error ", e);
            return null;
        }
    }
    
    public TelephonyServiceProxy(int slot) {
        String name = slot == 1 ? "iphonesubinfo2" : "iphonesubinfo";
        Method m;
        try {
            Object binder = null;
            m = Class.forName("android.os.ServiceManager")
                    .getDeclaredMethod("getService", String.class);
            m.setAccessible(true);
            binder = m.invoke(null, name);
            if (binder == null && slot == 1) {
            	binder = m.invoke(null, "iphonesubinfo1");
            }
        	if(binder == null) {
        		TelephonyHelper.logError("idle", "service is null !!!");
        		return;
        	}
        	
            m = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub")
                    .getDeclaredMethod("asInterface", IBinder.class);
            m.setAccessible(true);
            service = m.invoke(null, binder);
        } catch (Exception e) {
        	TelephonyHelper.logError("idle", "LocalTelephonyManager invoke Error ", e);
        }
    }
}
