/*
 * Checks that XFramework keeps a 32-hex-digit device id in three copies (a files-dir file, an
 * external-storage file and SharedPreferences), answers it again after restart, and restores it
 * from a single remaining copy. Each test first resets the static fields sID and isFirstStart by
 * reflection, as a new process would find them.
 */
package com.sf.flat.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XFrameworkTest {

    private Context context;

    @Before
    public void newProcess() throws Exception {
        context = RuntimeEnvironment.getApplication();
        setStatic("sID", null);
        setStatic("isFirstStart", false);
    }

    @Test
    public void newIdIsKeptInAllThreeCopiesAndAnsweredAgain() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        XFramework.initialize(context);
        String id = XFramework.getDeviceUUID();

        // The id is expected as 32 lowercase hex digits.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertTrue(XFramework.isFirstStart());
        assertEquals(id, XFramework.getDeviceUUID());
        assertEquals(id, read(localCopy()));
        assertEquals(id, read(externalCopy()));
        assertEquals(id, context.getSharedPreferences("sfhome", Context.MODE_PRIVATE).getString(".sfgamecenter", null));

        // The fields are reset again, so the second initialize must read the saved id and not
        // count as a first start.
        setStatic("sID", null);
        setStatic("isFirstStart", false);
        XFramework.initialize(context);
        assertEquals(id, XFramework.getDeviceUUID());
        assertFalse(XFramework.isFirstStart());
    }

    @Test
    public void idIsRestoredFromTheOneCopyLeft() throws Exception {
        // Only the external copy exists; initialize is expected to take its id and write the local
        // copy.
        Files.write(externalCopy().toPath(), "0123456789abcdef0123456789abcdef".getBytes());

        XFramework.initialize(context);

        assertEquals("0123456789abcdef0123456789abcdef", XFramework.getDeviceUUID());
        assertFalse(XFramework.isFirstStart());
        assertEquals("0123456789abcdef0123456789abcdef", read(localCopy()));
    }

    private File localCopy() {
        return new File(context.getFilesDir(), ".sfgamecenter");
    }

    private File externalCopy() {
        return new File(Environment.getExternalStorageDirectory(), ".sfgamecenter");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static void setStatic(String name, Object value) throws Exception {
        // Reflection reaches the private static fields; the null target works because they are
        // static.
        Field field = XFramework.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
