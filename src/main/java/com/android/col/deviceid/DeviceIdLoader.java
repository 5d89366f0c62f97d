/*
 * Loads the device's identifier set (udid, oaid, vaid, aaid) and keeps it in the static ids field
 * for the getters. loadIds first tries values stored in the "ppc_sharepref" preferences. Only when
 * no oaid is stored does it pick a vendor path by Build.MANUFACTURER and query that vendor's bound
 * service, content provider or client class. Vendor paths report through
 * IdsResultHandler.onIdsLoaded, either inside the path or once after the chain. A stored or
 * already loaded set is instead reported straight to the OaidCallback as its oaid.
 */
package com.android.col.deviceid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

public class DeviceIdLoader {

    /**
     * Stays null until loadIds finds stored values, and the getters return "" while it is null.
     */
    public static volatile DeviceIds ids;
    /**
     * Stored only when nothing usable was cached, just before a vendor path runs.
     */
    public static OaidCallback callback;

    /**
     * When ids is already set, the method goes straight to reporting ids.oaid. A missing or empty
     * stored oaid makes the other stored values count for nothing, and the vendor lookup runs
     * instead.
     */
    public static void loadIds(Context context, OaidCallback callback) {
        if (ids == null) {
            SharedPreferences prefs = context.getSharedPreferences("ppc_sharepref", Context.MODE_PRIVATE);
            String udid = prefs.getString("udid", null);
            String oaid = prefs.getString("oaid", null);
            String vaid = prefs.getString("vaid", null);
            String aaid = prefs.getString("aaid", null);

            DeviceIds storedIds = null;
            if (!TextUtils.isEmpty(oaid)) {
                storedIds = new DeviceIds();
                storedIds.udid = udid;
                storedIds.oaid = oaid;
                storedIds.vaid = vaid;
                storedIds.aaid = aaid;
            }
            // Assigned even when storedIds is null, so a stale non-null value cannot be left in
            // place here.
            ids = storedIds;
            if (ids == null) {
                DeviceIdLoader.callback = callback;
                IdsResultHandler handler = new IdsResultHandler(context);
                IdSelector selector = new IdSelector(handler);
                // set when the chosen vendor path delivers the result to the callback itself
                boolean deliversItself = false;
                DeviceIds result = null;
                Log.e("getManufacturer", "getManufacturer===> " + Build.MANUFACTURER.toUpperCase());

                // Each comparison uses the upper-cased manufacturer, so "Xiaomi" matches "XIAOMI".
                // Branches are tried in order, so the ROM and system checks and "SSUI" run only
                // when no earlier name matched.
                if ("ASUS".equals(Build.MANUFACTURER.toUpperCase().toUpperCase()) || "HUAWEI".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    deliversItself = true;
                    selector.requestIds(context);
                } else if ("LENOVO".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    deliversItself = true;
                    new LenovoIdClient(context).fetchIds(selector.callback);
                } else if ("MOTOROLA".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    deliversItself = true;
                    // Motorola uses the same client and callback as Lenovo.
                    new LenovoIdClient(context).fetchIds(selector.callback);
                } else if ("MEIZU".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    deliversItself = true;
                    MeizuIdClient meizuClient = new MeizuIdClient(context);
                    IdSelector.IdsCallback meizuCallback = selector.callback;
                    PackageInfo packageInfo;
                    try {
                        packageInfo = meizuClient.context.getPackageManager().getPackageInfo("com.meizu.flyme.openidsdk", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        packageInfo = null;
                    }
                    DeviceIds meizuIds = null;
                    // Without the package or its content provider, meizuIds stays null and the
                    // callback still receives null.
                    if (packageInfo != null) {
                        boolean providerFound = false;
                        try {
                            PackageManager packageManager = meizuClient.context.getPackageManager();
                            if (packageManager != null
                                    && packageManager.resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null) {
                                providerFound = true;
                            }
                        } catch (Exception e) {
                        }
                        if (providerFound) {
                            // The oaid is queried first, and the other three values only when it
                            // is non-empty.
                            String meizuOaid = meizuClient.queryValue(meizuClient.context, "oaid");
                            if (!TextUtils.isEmpty(meizuOaid)) {
                                String meizuUdid = meizuClient.queryValue(meizuClient.context, "udid");
                                String meizuAaid = meizuClient.queryValue(meizuClient.context, "aaid");
                                String meizuVaid = meizuClient.queryValue(meizuClient.context, "vaid");
                                meizuIds = new DeviceIds(meizuUdid, meizuOaid, meizuVaid, meizuAaid);
                            }
                        }
                    }
                    if (meizuCallback != null) {
                        ((IdsResultHandler) meizuCallback).onIdsLoaded(meizuIds);
                    }
                } else if ("NUBIA".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    // No deliversItself here, so the common delivery after the chain reports the
                    // result, which is null when the oaid is empty.
                    NubiaIdClient nubiaIdClient = new NubiaIdClient(context);
                    String nubiaOaid = nubiaIdClient.queryId("getOAID");
                    if (!TextUtils.isEmpty(nubiaOaid)) {
                        nubiaIdClient.context.getPackageName();
                        result = new DeviceIds();
                        result.oaid = nubiaOaid;
                        // udid is never set on the Nubia path, so it stays null.
                        result.aaid = nubiaIdClient.queryId("getAAID");
                        result.vaid = nubiaIdClient.queryId("getVAID");
                    }
                } else if ("OPPO".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    deliversItself = true;
                    selector.requestIds(context);
                } else if ("SAMSUNG".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    deliversItself = true;
                    SamsungIdClient samsungClient = new SamsungIdClient(context);
                    IdSelector.IdsCallback samsungCallback = selector.callback;
                    try {
                        // A missing package is only logged, and the bind below decides the
                        // outcome.
                        samsungClient.context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.setClassName("com.samsung.android.deviceidservice",
                            "com.samsung.android.deviceidservice.DeviceIdService");
                    // Flag 1 is Context.BIND_AUTO_CREATE. If the bind fails, the callback receives
                    // null.
                    if (samsungClient.context.bindService(intent, samsungClient.connection, Context.BIND_AUTO_CREATE)) {
                        try {
                            // Blocks until the connection callback queues a binder, so this path
                            // must not run on the thread that delivers that callback.
                            IBinder binder = samsungClient.binderQueue.take();
                            String samsungOaid;
                            Parcel oaidData = Parcel.obtain();
                            Parcel oaidReply = Parcel.obtain();
                            try {
                                // Each transaction writes the interface token first, then an
                                // optional string argument. It reads the reply exception before
                                // the reply string. Code 1 here sends no argument, while codes 3
                                // and 2 send this app's package name.
                                oaidData.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                                if (!TextUtils.isEmpty(null)) {
                                    oaidData.writeString(null);
                                }
                                binder.transact(1, oaidData, oaidReply, 0);
                                oaidReply.readException();
                                samsungOaid = oaidReply.readString();
                            } catch (Throwable t) {
                                // Any failure gives a null oaid, which makes samsungIds null.
                                samsungOaid = null;
                            } finally {
                                // Recycling in finally returns both parcels to the pool even when
                                // transact throws.
                                oaidReply.recycle();
                                oaidData.recycle();
                            }
                            DeviceIds samsungIds;
                            // aaid and vaid are requested only after a non-empty oaid.
                            if (!TextUtils.isEmpty(samsungOaid)) {
                                String packageName = samsungClient.context.getPackageName();
                                String samsungAaid;
                                Parcel aaidData = Parcel.obtain();
                                Parcel aaidReply = Parcel.obtain();
                                try {
                                    aaidData.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                                    if (!TextUtils.isEmpty(packageName)) {
                                        aaidData.writeString(packageName);
                                    }
                                    binder.transact(3, aaidData, aaidReply, 0);
                                    aaidReply.readException();
                                    samsungAaid = aaidReply.readString();
                                } catch (Throwable t) {
                                    samsungAaid = null;
                                } finally {
                                    aaidReply.recycle();
                                    aaidData.recycle();
                                }
                                String vaidPackageName = samsungClient.context.getPackageName();
                                String samsungVaid;
                                Parcel vaidData = Parcel.obtain();
                                Parcel vaidReply = Parcel.obtain();
                                try {
                                    vaidData.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                                    if (!TextUtils.isEmpty(vaidPackageName)) {
                                        vaidData.writeString(vaidPackageName);
                                    }
                                    binder.transact(2, vaidData, vaidReply, 0);
                                    vaidReply.readException();
                                    samsungVaid = vaidReply.readString();
                                } catch (Throwable t) {
                                    samsungVaid = null;
                                } finally {
                                    vaidReply.recycle();
                                    vaidData.recycle();
                                }
                                // udid is left null on the Samsung path.
                                samsungIds = new DeviceIds();
                                samsungIds.oaid = samsungOaid;
                                samsungIds.aaid = samsungAaid;
                                samsungIds.vaid = samsungVaid;
                            } else {
                                samsungIds = null;
                            }
                            if (samsungCallback != null) {
                                ((IdsResultHandler) samsungCallback).onIdsLoaded(samsungIds);
                            }
                        } catch (Exception e) {
                            // An exception while waiting or querying is only logged. The callback
                            // then is not called, and unbind still runs.
                            e.printStackTrace();
                        }
                        // The service is unbound only on this branch, after a successful bind.
                        samsungClient.context.unbindService(samsungClient.connection);
                    } else if (samsungCallback != null) {
                        ((IdsResultHandler) samsungCallback).onIdsLoaded(null);
                    }
                } else if ("VIVO".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    VivoIdClient client = new VivoIdClient(context);
                    Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                    // The oaid comes from the first row's "value" column. A null cursor or an
                    // empty row set leaves result null, which is delivered after the chain.
                    Cursor cursor = client.context.getContentResolver().query(uri, null, null, null, null);
                    String vivoOaid = null;
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            vivoOaid = cursor.getString(cursor.getColumnIndex("value"));
                        }
                        cursor.close();
                    }
                    if (!TextUtils.isEmpty(vivoOaid)) {
                        result = new DeviceIds();
                        result.oaid = vivoOaid;
                        String packageName = client.context.getPackageName();
                        // vaid and aaid are queried with selectors 1 and 2 and this app's package
                        // name, and udid stays null.
                        result.vaid = client.queryId(1, packageName);
                        result.aaid = client.queryId(2, packageName);
                    }
                } else if ("XIAOMI".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    result = new XiaomiIdClient(context).readIds();
                } else if ("BLACKSHARK".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    // Black Shark devices use the Xiaomi client as well.
                    result = new XiaomiIdClient(context).readIds();
                } else if ("ONEPLUS".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    deliversItself = true;
                    selector.requestIds(context);
                } else if ("ZTE".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    deliversItself = true;
                    selector.requestIds(context);
                } else if ("FERRMEOS".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    deliversItself = true;
                    selector.requestIds(context);
                } else if (selector.isSupportedRom()) {
                    // Reached only when no earlier manufacturer name matched.
                    deliversItself = true;
                    selector.requestIds(context);
                } else if ("SSUI".equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
                    deliversItself = true;
                    selector.requestIds(context);
                } else if (selector.isSupportedSystem()) {
                    deliversItself = true;
                    selector.requestIds(context);
                }

                // Nubia, Vivo, Xiaomi and Black Shark, plus a device that matched no branch, leave
                // deliversItself false, so their result, possibly null, is delivered here.
                IdSelector.IdsCallback resultCallback = selector.callback;
                if (resultCallback != null && !deliversItself) {
                    ((IdsResultHandler) resultCallback).onIdsLoaded(result);
                }
                // The OaidCallback is not called on this path. It was kept in the static callback
                // field above.
                return;
            }
        }
        // Reached when ids was already set or was just filled from preferences.
        callback.onResult(ids.oaid);
    }

    public interface OaidCallback {
        void onResult(String oaid);
    }


    /**
     * Returns "" for a missing set or an empty field, never null. The other three getters follow
     * the same rule.
     */
    public static String getUdid() {
        if (ids == null) return "";
        return TextUtils.isEmpty(ids.udid) ? "" : ids.udid;
    }

    public static String getOaid() {
        if (ids == null) return "";
        return TextUtils.isEmpty(ids.oaid) ? "" : ids.oaid;
    }

    public static String getVaid() {
        if (ids == null) return "";
        return TextUtils.isEmpty(ids.vaid) ? "" : ids.vaid;
    }

    public static String getAaid() {
        if (ids == null) return "";
        return TextUtils.isEmpty(ids.aaid) ? "" : ids.aaid;
    }
}
