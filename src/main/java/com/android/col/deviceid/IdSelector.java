package com.android.col.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Picks the id service of the device's vendor for the devices that DeviceIdLoader hands over
 * (ASUS, Huawei, OPPO, OnePlus, ZTE, Freeme OS, SSUI). Every path answers callback, with null where
 * the device has no such service.
 */
public class IdSelector {

    /**
     * The receiver of a lookup's result. Its callers cast it to IdsResultHandler.
     */
    public interface IdsCallback {
    }

    public IdsCallback callback;
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            try {
                IdSelector.this.binderQueue.put(serviceBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public IdSelector(IdsCallback callback) {
        this.callback = callback;
    }

    /**
     * Blocks until the chosen service connects, so it must not run on the main thread.
     */
    public void requestIds(Context context) {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        if ("ASUS".equals(manufacturer)) {
            new AsusIdClient(context).fetchAsusId(callback);
            return;
        }
        DeviceIds ids = null;
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        try {
            if ("HUAWEI".equals(manufacturer)) {
                intent.setAction("com.uodis.opendevice.OPENIDS_SERVICE");
                intent.setPackage("com.huawei.hwid");
                IBinder binder = bind(context, intent);
                if (binder != null) {
                    // Transaction code 1 returns the oaid, the only id of this service.
                    String oaid = new BinderIdReader(binder, "com.uodis.opendevice.aidl.OpenDeviceIdentifierService").readId(1);
                    if (!TextUtils.isEmpty(oaid)) {
                        ids = new DeviceIds(null, oaid, null, null);
                    }
                }
            } else if ("OPPO".equals(manufacturer) || "ONEPLUS".equals(manufacturer)) {
                intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
                IBinder binder = bind(context, intent);
                if (binder != null) {
                    // Each id is asked by type, with the caller's package name and signature.
                    BinderIdReader reader = new BinderIdReader(binder, "com.heytap.openid.IOpenID");
                    String sign = signatureSha1(context);
                    String oaid = reader.readId(1, packageName, sign, "OUID");
                    if (!TextUtils.isEmpty(oaid)) {
                        ids = new DeviceIds(reader.readId(1, packageName, sign, "GUID"), oaid,
                                reader.readId(1, packageName, sign, "DUID"), reader.readId(1, packageName, sign, "AUID"));
                    }
                }
            } else {
                // ZTE, Freeme OS and SSUI share the mobile security alliance's id service.
                intent.setAction("com.bun.msa.action.bindto.service");
                intent.setComponent(new ComponentName("com.mdid.msa", "com.mdid.msa.service.MsaIdService"));
                intent.putExtra("com.bun.msa.param.pkgname", packageName);
                IBinder binder = bind(context, intent);
                if (binder != null) {
                    // Same codes as the ASUS service: 2 udid, 3 oaid, 4 vaid, 5 aaid.
                    BinderIdReader reader = new BinderIdReader(binder, "com.bun.lib.MsaIdInterface");
                    String oaid = reader.readId(3);
                    if (!TextUtils.isEmpty(oaid)) {
                        ids = new DeviceIds(reader.readId(2), oaid, reader.readId(4), reader.readId(5));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            context.unbindService(connection);
        } catch (Exception e) {
        }
        if (callback != null) {
            ((IdsResultHandler) callback).onIdsLoaded(ids);
        }
    }

    /**
     * null when the device has no such service.
     */
    public IBinder bind(Context context, Intent intent) throws InterruptedException {
        // Flag 1 is Context.BIND_AUTO_CREATE.
        if (!context.bindService(intent, connection, 1)) {
            return null;
        }
        return binderQueue.take();
    }

    /**
     * Freeme OS names its build in this property.
     */
    public boolean isSupportedRom() {
        return !TextUtils.isEmpty(systemProperty("ro.build.freeme.label"));
    }

    /**
     * SSUI names its product in this property.
     */
    public boolean isSupportedSystem() {
        return !TextUtils.isEmpty(systemProperty("ro.ssui.product"));
    }

    public static String systemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Lower-case hex SHA-1 of the app's first signature, or null.
     */
    public static String signatureSha1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable t) {
            return null;
        }
    }
}
