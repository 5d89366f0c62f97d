/*
 * Runs DeviceIdLoader under Robolectric against fake vendor id sources, chosen by the manufacturer
 * that ShadowBuild reports. One source is a content provider that answers any id query; the other
 * is a bound Binder service whose answer depends on the transaction code. The tests check which
 * ids the loader asks for, what it passes to the OaidCallback and what it stores in the
 * "ppc_sharepref" preferences. They also check that a device with no usable source still gets one
 * empty answer.
 */
package com.android.col.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdLoaderTest {

    private Context context;
    private final List<String> answers = new ArrayList<>();
    private final DeviceIdLoader.OaidCallback callback = new DeviceIdLoader.OaidCallback() {
        @Override
        public void onResult(String oaid) {
            answers.add(oaid);
        }
    };

    /** The device's own id provider: one "value" row for each id it knows, by path or selection. */
    public static class IdProvider extends ContentProvider {
        /**
         * Records every Uri queried across all instances, so a test can count how many lookups
         * reached the provider.
         */
        static final List<Uri> asked = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            asked.add(uri);
            // A query with selection arguments names its id in the first argument, otherwise in
            // the Uri's last path segment; the row answers that name plus "-id", so the key OAID
            // yields "OAID-id".
            String key = selectionArgs != null ? selectionArgs[0] : uri.getLastPathSegment();
            MatrixCursor cursor = new MatrixCursor(new String[]{"code", "value"});
            cursor.addRow(new Object[]{200, key + "-id"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void newProcess() {
        context = RuntimeEnvironment.getApplication();
        // These statics outlive a test within one JVM, so they are cleared to make each test start
        // as a new process would.
        DeviceIdLoader.ids = null;
        DeviceIdLoader.callback = null;
        PPC.context = null;
        IdProvider.asked.clear();
    }

    @Test
    public void initLoadsVivoIdsOnceAndAReloadAnswersFromPreferences() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        // The vendor's provider is asked by key for OAID, and for VAID_ and AAID_ followed by the
        // package name, as the asserts below show.
        Robolectric.setupContentProvider(IdProvider.class, "com.vivo.vms.IdProvider");
        String pkg = context.getPackageName();

        // init starts the loader on the thread kept in PPC.loader; joining it, with a 5 second
        // limit, lets the asserts see its results.
        PPC.init(context, "1001");
        Thread loader = PPC.loader;
        loader.join(5000);
        // A second init with the same arguments starts no new thread: PPC.loader stays the same
        // object and the provider count stays at 3.
        PPC.init(context, "1001");

        assertEquals(loader, PPC.loader);
        assertEquals(3, IdProvider.asked.size());
        assertEquals("OAID-id", DeviceIdLoader.getOaid());
        assertEquals("VAID_" + pkg + "-id", DeviceIdLoader.getVaid());
        assertEquals("AAID_" + pkg + "-id", DeviceIdLoader.getAaid());
        assertEquals("", DeviceIdLoader.getUdid());
        SharedPreferences prefs = context.getSharedPreferences("ppc_sharepref", Context.MODE_PRIVATE);
        assertEquals("OAID-id", prefs.getString("oaid", null));
        assertEquals("VAID_" + pkg + "-id", prefs.getString("vaid", null));
        assertEquals("AAID_" + pkg + "-id", prefs.getString("aaid", null));

        // With the in-memory ids cleared, loading again makes no new provider query; the ids come
        // from the stored preferences and the callback is answered once.
        DeviceIdLoader.ids = null;
        DeviceIdLoader.loadIds(context, callback);
        assertEquals(3, IdProvider.asked.size());
        assertEquals("[OAID-id]", answers.toString());
        assertEquals("AAID_" + pkg + "-id", DeviceIdLoader.getAaid());
    }

    @Test
    public void meizuIdsComeFromItsProviderAndAreStored() {
        ShadowBuild.setManufacturer("Meizu");
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.meizu.flyme.openidsdk";
        provider.packageName = provider.authority;
        provider.name = IdProvider.class.getName();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = provider.authority;
        packageInfo.providers = new ProviderInfo[]{provider};
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        Robolectric.setupContentProvider(IdProvider.class, provider.authority);

        // On this path the ids come back under lower-case keys, udid among them, and udid and vaid
        // are written to the preferences too.
        DeviceIdLoader.loadIds(context, callback);

        assertEquals("[oaid-id]", answers.toString());
        assertEquals("udid-id", DeviceIdLoader.getUdid());
        assertEquals("vaid-id", DeviceIdLoader.getVaid());
        assertEquals("aaid-id", DeviceIdLoader.getAaid());
        SharedPreferences prefs = context.getSharedPreferences("ppc_sharepref", Context.MODE_PRIVATE);
        assertEquals("udid-id", prefs.getString("udid", null));
        assertEquals("vaid-id", prefs.getString("vaid", null));
    }

    @Test
    public void asusIdsComeFromItsBoundService() {
        ShadowBuild.setManufacturer("asus");
        // Binding calls onServiceConnected at once, so the asserts right after loadIds already see
        // its results.
        shadowOf((Application) context).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf((Application) context).setComponentNameAndServiceForBindService(new ComponentName(
                "com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"), new Binder() {
            {
                // Attaching a null owner makes queryLocalInterface return null, so the caller goes
                // through transact and reaches this onTransact.
                attachInterface(null, "test.AsusIds");
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The call must carry this interface token, and the answer is "id" plus the code,
                // so the asserts show which code reads which id: 2 udid, 3 oaid, 4 vaid, 5 aaid.
                data.enforceInterface("test.AsusIds");
                reply.writeNoException();
                reply.writeString("id" + code);
                return true;
            }
        });

        DeviceIdLoader.loadIds(context, callback);

        assertEquals("[id3]", answers.toString());
        assertEquals("id2", DeviceIdLoader.getUdid());
        assertEquals("id4", DeviceIdLoader.getVaid());
        assertEquals("id5", DeviceIdLoader.getAaid());
        // The loader unbinds the service once the ids are read, leaving no connection behind.
        assertTrue(shadowOf((Application) context).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void withoutAnIdSourceTheCallbackStillAnswersEmpty() {
        // a device of no known vendor, a Vivo device without its provider, a Samsung device whose
        // id service can't be bound, and a vendor whose source these files don't name
        shadowOf((Application) context).declareComponentUnbindable(new ComponentName(
                "com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"));
        // Every pass through loadIds must still call the callback once, even when no source
        // answers.
        for (String manufacturer : new String[]{"robolectric", "vivo", "samsung", "huawei"}) {
            ShadowBuild.setManufacturer(manufacturer);
            DeviceIdLoader.loadIds(context, callback);
        }

        // Four empty answers, one for each manufacturer, and since no id was found nothing is
        // stored under "oaid".
        assertEquals("[, , , ]", answers.toString());
        assertEquals("", DeviceIdLoader.getOaid());
        assertEquals("", DeviceIdLoader.getUdid());
        assertEquals(null, context.getSharedPreferences("ppc_sharepref", Context.MODE_PRIVATE).getString("oaid", null));
    }
}
