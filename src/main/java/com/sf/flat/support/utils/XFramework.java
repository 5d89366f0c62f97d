/*
 * Holds process-wide static state set up by initialize: the Context, a lazily built main-thread
 * Handler, a lock-guarded status value and a device ID. The device ID is built once per process by
 * id. It reads three stored copies and takes the first non-empty one in the order
 * SharedPreferences, internal file, external file. It makes a new value only when all three are
 * empty, then writes the result to each empty store. initialize must run before the other helpers,
 * since most of them dereference context directly, and a static initializer loads the native
 * library behind get and aTime.
 */
package com.sf.flat.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class XFramework {

    public static final String HOME_LOCAL_STORAGE = "HomelocalStorage";
    public static final String X5 = "x5";
    public static Context context;
    public static Object X5_STATUS_LOCK = new Object();
    public static Handler mainHandler;

    /**
     * The context field must be set before id runs, because the file helpers that id calls read
     * the static field rather than the parameter; calling id here fixes the device ID and the
     * first-start flag at startup.
     */
    public static void initialize(Context con) {
        context = con;
        id(con);
    }

    public static final int X5_NO_INIT = 0;
    public static final int X5_SUCCESS_INIT = 1;
    public static final int X5_FAIL_INIT = 2;


    /**
     * Starts at X5_NO_INIT and otherwise holds whatever setX5Status was given; go through
     * getX5Status and setX5Status so the lock is used.
     */
    public static int x5status = X5_NO_INIT;

    public static int getX5Status() {
        // Reads and writes of x5status share the X5_STATUS_LOCK lock so a status set on one thread is
        // seen on another.
        synchronized (X5_STATUS_LOCK) {
            return x5status;
        }
    }

    public static void setX5Status(int status) {
        synchronized (X5_STATUS_LOCK) {
            x5status = status;
        }

    }

    /**
     * Builds the Handler on first use from the stored context's main looper. If that throws, for
     * example because initialize has not run and context is null, the field stays null and the
     * next call tries again.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            try {
                mainHandler = new Handler(getApplicationContext().getMainLooper());
            } catch (Throwable err) {
                mainHandler = null;
            }
        }

        return mainHandler;
    }

    /**
     * Returns 0 when the app's own package lookup throws NameNotFoundException, otherwise the
     * versionCode from PackageInfo.
     */
    public static int getVersionCode() {
        int v = 0;
        PackageManager pkm = context.getPackageManager();
        PackageInfo p = null;
        try {
            p = pkm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            v = p.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }

    /**
     * Falls back to "unknown" only when the package lookup throws; a null versionName from
     * PackageInfo is returned as null.
     */
    public static String getVersionName() {
        String v = "unknown";
        PackageManager pkm = context.getPackageManager();
        PackageInfo p = null;
        try {
            p = pkm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            v = p.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static native String get(int tag);

    /**
     * After the first successful call the cached sID is returned without touching any storage.
     */
    public static String getDeviceUUID() {
        return id(context);
    }

    /**
     * 获取是否是首次启动过
     *
     * @return 是或否
     */
    public static boolean isFirstStart() {
        // True only when id found no stored copy in this process and generated a new ID; it stays
        // false until id has run.
        return isFirstStart;
    }

    public static final int TAG_WIFI_MAC = 1;
    public static final int TAG_GEN_UUID = 2;

    /**
     * Cached device ID, null until id has run once in this process.
     */
    private static String sID = null;
    /**
     * Used both as the file name in internal and external storage and as the key in the "sfhome"
     * preferences.
     */
    private static final String UUIDFILE = ".sfgamecenter";
    private static boolean isFirstStart = false;

    static {
        System.loadLibrary("native-lib");
    }

    // The ID is kept in SharedPreferences, internal files and external storage; missing copies are restored
    private synchronized static String id(Context context) {
        // The synchronized modifier together with this null check means the stores are read and
        // the ID is generated at most once per process.
        if (sID == null) {
            String external = readExternalStorage();
            String local = readLocalStorage();
            String sp = readSpUUID(context);
            // TextUtils.isEmpty treats null and "" alike, so an empty file or preference counts as
            // a missing copy.
            if (TextUtils.isEmpty(external) && TextUtils.isEmpty(local) && TextUtils.isEmpty(sp)) {
                String androidID = Utils.getAndroidId(context);
                String uuid = get(XFramework.TAG_GEN_UUID);
                if (!TextUtils.isEmpty(androidID) && !TextUtils.isEmpty(uuid)) {
                    sID = MD5Util.MD5(Build.PRODUCT + Build.MODEL + androidID + uuid);
                } else {
                    sID = UUID.randomUUID().toString();
                    // Drops the four hyphens of the 36-character 8-4-4-4-12 UUID form by skipping
                    // indices 8, 13, 18 and 23, leaving 32 hex characters.
                    sID = sID.substring(0, 8) + sID.substring(9, 13) + sID.substring(14, 18) + sID.substring(19, 23) + sID.substring(24);
                }
                isFirstStart = true;
            } else {
                // Non-empty copies are not compared with each other, so when they differ the
                // preference value wins and the other stores keep their own values.
                if (!TextUtils.isEmpty(sp)) {
                    sID = sp;
                } else if (!TextUtils.isEmpty(local)) {
                    sID = local;
                } else if (!TextUtils.isEmpty(external)) {
                    sID = external;
                }
            }
            // Each store is written only if it was empty, so after the first run all three hold
            // the chosen ID unless a write failed silently.
            if (TextUtils.isEmpty(sp)) {
                writeSpUUID(context, sID);
            }
            if (TextUtils.isEmpty(local)) {
                serialLocalStorage(sID);
            }
            if (TextUtils.isEmpty(external)) {
                serialExternalStorage(sID);
            }
        }
        return sID;
    }

    public static native long aTime(String name);

    private static String readLocalStorage() {
        File file = new File(context.getFilesDir(), UUIDFILE);
        if (!file.exists()) return null;

        RandomAccessFile rf = null;
        String uuid;
        try {
            rf = new RandomAccessFile(file, "r");
            // The buffer is sized to the file length so that readFully loads the whole content in
            // one call; the bytes are decoded with the platform default charset.
            byte[] bytes = new byte[(int) rf.length()];
            rf.readFully(bytes);
            uuid = new String(bytes);
        } catch (Throwable err) {
            err.printStackTrace();
            return null;
        } finally {
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uuid;
    }

    /**
     * Reads the same file name at the root of external storage and returns null on absence or any
     * error, which id treats as a missing copy and later tries to rewrite.
     */
    private static String readExternalStorage() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(path, UUIDFILE);
        if (!file.exists()) return null;

        RandomAccessFile rf = null;
        String uuid;
        try {
            rf = new RandomAccessFile(file, "r");
            byte[] bytes = new byte[(int) rf.length()];
            rf.readFully(bytes);
            uuid = new String(bytes);
        } catch (Throwable err) {
            err.printStackTrace();
            return null;
        } finally {
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uuid;
    }

    /**
     * Overwrites the internal file; any error is swallowed, and closeSilently in finally closes
     * the stream when write throws before the explicit close.
     */
    private static void serialLocalStorage(String uuid) {
        File file = new File(context.getFilesDir(), UUIDFILE);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(uuid.getBytes());
            fos.close();
        } catch (Throwable e) {
        } finally {
            IOUtils.closeSilently(fos);
        }
    }

    /**
     * External-storage counterpart of serialLocalStorage; errors such as lacking storage access
     * are swallowed, leaving the ID only in the other stores.
     */
    private static void serialExternalStorage(String uuid) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(path, UUIDFILE);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(uuid.getBytes());
            fos.close();
        } catch (Throwable e) {
        } finally {
            IOUtils.closeSilently(fos);
        }
    }

    // **************************************SharedPreference存储方式**********************************************
    private static String readSpUUID(Context context) {
        SharedPreferences sf = context.getSharedPreferences("sfhome", Context.MODE_PRIVATE);
        // Returns null when the key has never been written.
        return sf.getString(UUIDFILE, null);
    }

    private static void writeSpUUID(Context context, String uuid) {
        SharedPreferences sf = context.getSharedPreferences("sfhome", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(UUIDFILE, uuid);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Kept only in memory, so it is null after a process restart until setUmToken is called again.
     */
    private static String umToken;

    public static String getUmToken() {
        return umToken;
    }

    public static void setUmToken(String token) {
        umToken = token;
    }

    public static boolean hasGame(int version, int code) {
        try {
            // The asset folder name joins both numbers with an underscore, e.g. version 3 and code
            // 12 list "3_12". The method returns true at the first entry ending in ".html", and
            // false when none matches or listing throws IOException.
            String[] files = context.getAssets().list(version + "_" + code);
            for (String file : files) {
                if (file.endsWith(".html"))
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void CMDVibrator(long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * Reads a flag in the "HomelocalStorage" preferences that is false until setUsedX5 has run;
     * nothing in this class sets it back to false.
     */
    public static boolean isUsedX5() {
        return getApplicationContext().getSharedPreferences(HOME_LOCAL_STORAGE,
                Context.MODE_PRIVATE).getBoolean(X5, false);
    }

    public static void setUsedX5() {
        getApplicationContext().getSharedPreferences(HOME_LOCAL_STORAGE,
                Context.MODE_PRIVATE).edit().putBoolean(X5, true).apply();
    }

    /**
     * Returns a JSON string: {"hit":false} when the package is not installed, otherwise hit true
     * plus first install time, last update time and version code. A JSONException leaves only the
     * keys put so far.
     */
    public static String pkgStatus(String pkg) {
        JSONObject r = new JSONObject();
        try {
            android.content.pm.PackageManager pm = context.getPackageManager();
            android.content.pm.PackageInfo packageinfo = null;
            try {
                packageinfo = pm.getPackageInfo(pkg, 0);
                r.put("hit", packageinfo != null);
                if (packageinfo != null) {
                    r.put("i_ts", packageinfo.firstInstallTime);
                    r.put("c_ts", packageinfo.lastUpdateTime);
                    r.put("v_code", packageinfo.versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                r.put("hit", false);
            }
        } catch (JSONException e) {
        }
        return r.toString();
    }

}
