/*
 * Static helpers that read a SIM's subscriber id (IMSI), operator prefix and state per slot (0 or
 * 1), pick a storage directory, and log debug output to logcat and a file. IMSI reads walk a
 * chain: the per-slot TelephonyServiceProxy in slots, or MSimTelephonyManager for slot 1 when
 * isMsimSupported, then TelephonyManager, then MSimTelephonyManager for either card, then the
 * Gemini calls. Each step catches its own failures, so callers get "" or SIM_STATE_UNKNOWN instead
 * of an exception. Shared static state is the slots array built at class load, a cached
 * SystemProperties getter and a lazily opened log writer, with output gated by debugEnabled and
 * logToFile.
 */
package com.belsanex.ganga.yijie.paycenter;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Random;

/**
 * TELEPHONY HELPER
 * Helpers for accessing the telephony system, storage, and logging messages.
 *
 * @see TelephonyManager
 */
@SuppressWarnings("rawtypes")
public final class TelephonyHelper {
    /**
     * Application context; when unset, AppInfo.getContext() is used instead.
     */
    private static Context appContext = null;

    /**
     * Prefers appContext and falls back to AppInfo.getContext() while it is null; every system
     * service lookup in this class goes through here.
     */
    public static Context getContext() {
        if (appContext != null)
            return appContext;
        else
            return AppInfo.getContext();
    }

    /**
     * Name of the storage directory.
     */
    private static byte[] dirNameBytes = { 0x53, 0x6F, 0x6E, 0x6E, 0x65, 0x6E, 0x62, 0x6C, 0x75, 0x6D, 0x65 };
    /**
     * Off as declared; while false, logVerbose, logMessage and both logError methods do nothing
     * and getImsi prints no IMSI, but logException still writes its marker lines to the file.
     */
    private static boolean debugEnabled = false;
    /**
     * One proxy per slot, indexed by slot number; getImsi reads slots[slot], so a slot other than
     * 0 or 1 throws inside its try and moves on to the fallback chain.
     */
    private static TelephonyServiceProxy[] slots = null;
    static {
        // Built once at class load; each TelephonyServiceProxy constructor does its ServiceManager
        // lookup here, and a proxy whose service could not be bound returns null from every call.
        int count = 2;
        slots = new TelephonyServiceProxy[count];
        for (int i = 0; i < count; i++)
            slots[i] = new TelephonyServiceProxy(i);
    }
    /*
     * Get the operator info (PLMN, the first five digits of the IMSI) of the given slot
     */
    public static String getSimOperator2(int slot) {
        // Returns the first five characters of the IMSI, e.g. "123456789012345" gives "12345"; an
        // IMSI of 1 to 5 characters is returned whole.
        String plmn = "";
        try {
            String IMSI = getImsi(slot);
            if (IMSI == null) {
                return IMSI;
            }
            if (IMSI.length() > 5) {
                plmn = IMSI.substring(0, 5);
            } else if (IMSI.length() > 0) {
                return IMSI;
            }
        } catch (Throwable e) {
            logException(e);
        }
        // compatible with old
        if ((plmn == null || plmn.equals("")) && slot == 0) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                plmn = telephonyManager.getSimOperator();
                logVerbose("Throwable  TelephonyManager  PLMN", null);
            } catch (Throwable e) {
                logException(e);
            }
        }
        return plmn;
    }

    /**
     * Returns the IMSI for the slot and never null; a value not found by any step ends as "".
     */
    public static String getImsi(int slot) {
        String IMSI = "";
        try {
            // MSIM Platfrom ,we need check the phoneId of subscriber
            if (slot == 1 && isMsimSupported()) {
                IMSI = getSecondSubscriberId();
            } else {
                // The proxy returns null when its service was not bound or the call threw, which
                // sends control to the fallbacks below.
                IMSI = (String) slots[slot].invokeMethod("getSubscriberId",
                        new Class[] {}, new Object[] {});
                logError("idle", "invokeInTelephonyManage[" + slot + "]r(getSubscriberId) = " + IMSI);
            }
        } catch (Throwable e) {
            logException(e);
        }
        // compatible with old
        if (IMSI == null || IMSI.equals("")) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                IMSI = telephonyManager.getSubscriberId();
                if (null == IMSI || IMSI.length() <= 0) {
                    IMSI = getMsimSubscriberId();
                }
                if (null == IMSI || IMSI.length() <= 0) {
                    IMSI = getGeminiSubscriberId(getContext(), slot);
                }
                if (IMSI == null) {
                    IMSI = "";
                }
                logVerbose("Throwable  TelephonyManager  IMSI", null);
            } catch (Throwable e) {
                logException(e);
            }
        }

        if (IMSI == null)
            IMSI = "";
        
        // The raw IMSI goes to logcat only while debugEnabled is on.
        if (debugEnabled)
            Log.d("YIJIE", "!!!IMSI=" + IMSI);

        return IMSI;

    }

    /**
     * Get the imsi through MSimTelephonyManager, trying slot 0 first and then slot 1.
     *
     * @return The imsi of the sim card.
     */
    private static String getMsimSubscriberId() {
        // With multi-SIM enabled, asks subscriber 0 and, if that is null or empty, subscriber 1;
        // returns "" when the class is missing, multi-SIM is off or any reflective step throws,
        // and null when subscriber 1 also answers null.
        String imsi = "";
        try {
            Class<?> msimCls = Class.forName("android.telephony.MSimTelephonyManager");
            Method getDefaultMethod = msimCls.getDeclaredMethod("getDefault");
            // getDefault is static, so the receiver passed to invoke is ignored.
            Object msim = getDefaultMethod.invoke(msimCls);
            Method isMultiSimEnabled = msimCls.getDeclaredMethod("isMultiSimEnabled");
            boolean isMsim = (Boolean) isMultiSimEnabled.invoke(msim);
            Class<?>[] paramsType = new Class[] { int.class };
            if (isMsim) {
                Method getSubscriberId = msimCls.getDeclaredMethod("getSubscriberId",
                        paramsType);
                Object[] imsiParam = new Object[] { 0 };
                imsi = (String) getSubscriberId.invoke(msim, imsiParam);
                if (imsi == null || imsi.length() == 0) {
                    imsiParam[0] = 1;
                    imsi = (String) getSubscriberId.invoke(msim, imsiParam);
                }
            }
        } catch (Exception e) {

        }
        return imsi;
    }

    /**
     * mediatek MSIM 获取imsi
     *
     * @param ctx
     * @param slot
     */
    private static String getGeminiSubscriberId(Context ctx, int slot) {
        // Reads both cards through the hidden getSubscriberIdGemini using the GEMINI_SIM_1 and
        // GEMINI_SIM_2 constants of the internal Phone class; any reflective failure returns ""
        // before either value is used.
        String imsi1 = "";
        String imsi2 = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            //取得相关的字段
            Class<?> c = Class.forName("com.android.internal.telephony.Phone");
            Field fields1 = c.getField("GEMINI_SIM_1");
            Field fields2 = c.getField("GEMINI_SIM_2");
            fields1.setAccessible(true);
            fields2.setAccessible(true);
            //获取相关的值
            int gemini_sim_1 = (Integer) fields1.get(null);
            int gemini_sim_2 = (Integer) fields2.get(null);
            Method mtdgGeminiSimId = TelephonyManager.class
                    .getDeclaredMethod("getSubscriberIdGemini", int.class);
            imsi1 = (String) mtdgGeminiSimId.invoke(tm, gemini_sim_1);
            imsi2 = (String) mtdgGeminiSimId.invoke(tm, gemini_sim_2);
        } catch (Exception e) {
            return "";
        }
        // Any slot other than 0 takes the card-2-first branch; when both IMSIs are null or empty
        // the method returns "".
        if(slot==0){
            //优先返回卡1的IMSI号，卡1没有时返回卡2的
            if(null != imsi1 && imsi1.length() != 0){
                return imsi1;
            }else if(null != imsi2 && imsi2.length() > 0){
                return imsi2;
            }
        }else{
            //优先返回卡2的IMSI号，卡2没有时返回卡1的
            if(null != imsi2 && imsi2.length() > 0){
                return imsi2;
            }else if(null != imsi1 && imsi1.length() != 0){
                return imsi1;
            }
        }
        return "";
    }

    /**
     * Returns a TelephonyManager SIM_STATE_* value. Slot 1 on an MSim device asks getMsimSimState;
     * otherwise the gsm.sim.state (slot 0) or gsm.sim.state.2 property is read. An unrecognized
     * value falls back to TelephonyManager.getSimState() for slot 0 only, and everything else,
     * including thrown errors, ends as SIM_STATE_UNKNOWN.
     */
    public static int getSimState2(int slot) {
        try {
            // MSIM Platfrom ,we need check the phoneId of simstate
            if (slot == 1 && isMsimSupported()) {
                try {
                    return getMsimSimState(slot);
                } catch (Throwable e) {
                }

            }
            String result = null;
            if (slot == 0)
                result = getSystemProperty("gsm.sim.state");
            else
                result = getSystemProperty("gsm.sim.state.2");
            // The property may list comma-separated states and only the first counts, e.g.
            // "READY,ABSENT" yields SIM_STATE_READY; a failed read gives "", which matches no
            // name.
            if (result != null)
                result = result.split(",")[0];
            if ("ABSENT".equals(result))
                return TelephonyManager.SIM_STATE_ABSENT;
            else if ("PIN_REQUIRED".equals(result))
                return TelephonyManager.SIM_STATE_PIN_REQUIRED;
            else if ("PUK_REQUIRED".equals(result))
                return TelephonyManager.SIM_STATE_PUK_REQUIRED;
            else if ("NETWORK_LOCKED".equals(result))
                return TelephonyManager.SIM_STATE_NETWORK_LOCKED;
            else if ("READY".equals(result))
                return TelephonyManager.SIM_STATE_READY;
            else if (slot == 0) {
                TelephonyManager telephonyManager = (TelephonyManager) getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getSimState();
            }
        } catch (Throwable e) {
            // do nothing
        }
        return TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * Reflective handle to the hidden SystemProperties.get(String), looked up on first use and
     * reused; if the lookup throws it stays null and is retried on the next call.
     */
    private static java.lang.reflect.Method systemPropertyGetter = null;

    /**
     * Returns the property's value, or "" when any reflective step fails.
     */
    private static String getSystemProperty(final String name) {
        try {
            if (systemPropertyGetter == null) {
                Class<?> c = Class.forName("android.os.SystemProperties");
                systemPropertyGetter = c.getDeclaredMethod("get", String.class);
                systemPropertyGetter.setAccessible(true);
            }
            String r = (String) systemPropertyGetter.invoke(null, name);
            logError("idle", "getSystemProperty(" + name + ") = " + r);
            return r;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * True only when external storage is mounted and its free space in whole KB is strictly above
     * minKb. Block size and count are held as long before multiplying, so large cards do not
     * overflow int; e.g. 70 free blocks of 4096 bytes give 280 KB, which fails a 300 KB check.
     */
    private static boolean hasFreeStorage(final int minKb) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String fileDir = Environment.getExternalStorageDirectory().getPath();
                StatFs statFs = new StatFs(fileDir);
                long sdcardBlockSize = statFs.getBlockSize();
                long sdcardAvailBlock = statFs.getAvailableBlocks();
                if ((sdcardAvailBlock * sdcardBlockSize) / 1024 > minKb)
                    return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * A convenient helper that returns the storage directory, on external
     * storage when enough space is free, else in the app's private storage.
     * The directory is created if missing.
     *
     * @return the directory path.
     */
    public static String getStorageDir() {
        // Uses a directory under the external storage root when more than 300 KB is free there,
        // else the app's private getDir directory of the same name, creating it if missing; the
        // path is returned even if mkdirs does not succeed.
        String fileDir = new String();
        if (hasFreeStorage(300)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            fileDir = (sdcardDir.getAbsolutePath()) + "/" + new String(dirNameBytes);
        } else {
            Context applicationContext = TelephonyHelper.getContext();
            File allowedDir = applicationContext.getDir(new String(dirNameBytes),
                    Context.MODE_PRIVATE);
            fileDir = allowedDir.getAbsolutePath();
        }
        File subDir = new File(fileDir);
        if (!subDir.exists())
            subDir.mkdirs();
        return fileDir;
    }

    /**
     * A simple stub that closes InputStream and dispose any exception.
     *
     * @param in input stream. Null is accepted.
     */
    public static void closeQuietly(InputStream in) {
        // A null stream is skipped and any close error is swallowed.
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A simple stub that closes OutputStream (like FileOutputStream) and
     * dispose any exception.
     *
     * @param out output stream. Null is accepted.
     */
    public static void closeQuietly(OutputStream out) {
        // Same contract as the InputStream overload: null is skipped and close errors are
        // swallowed.
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }

    // / LOCAL LOGGING UTILITIES.
    // / Messages are appended to "yijieusersys.ini" in the storage directory.
    private static boolean logToFile = true;
    /**
     * Append-mode stream and writer for the log file, set by openLogFile; a non-null logWriter is
     * what marks the file as already open.
     */
    private static FileOutputStream logStream;
    private static PrintWriter logWriter;

    /**
     * Opens the log file once in append mode and writes a header made from Calendar's toString; a
     * FileNotFoundException returns false and leaves logWriter null, so the next log call tries
     * again.
     */
    private static boolean openLogFile() {
        if (logWriter != null)
            return true; // already open
        try {
            String fileName = getStorageDir();
            fileName = fileName + "/yijieusersys.ini";
            logStream = new FileOutputStream(fileName, true);
            logWriter = new PrintWriter(logStream);
            Calendar cal = Calendar.getInstance();
            logWriter.println("##" + cal + "##");
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * Does nothing unless debugEnabled; otherwise logs to logcat under the tag "plugin", with tag
     * as the message, and copies the entry to the file.
     */
    private static void logVerbose(String tag, Throwable error) {
        if (!debugEnabled)
            return;

        Log.v("plugin", tag, error);
        if (logToFile)
            writeLog(tag, error);
    }

    public static void logMessage(String msg) {
        logVerbose(msg, null);
    }

    /**
     * The begin and end markers go to the file whenever logToFile is set, but the stack trace
     * between them comes from logVerbose and so appears only with debugEnabled on; with debug off
     * the file shows the two marker lines and no trace.
     */
    public static void logException(Throwable e) {
        if (logToFile) {

            writeLog("*****************************捕获到异常开始****************************" + e.getMessage(), null);

        }
        logVerbose(null, e);
        if (logToFile) {

            writeLog("*********************************结束*****************************", null);

        }
    }

    private static void writeLog(String tag, Throwable error) {
        // Do nothing if file logging is off or the log file cannot be opened.
        if (!logToFile || !openLogFile())
            return;

        // Timestamps read [month:day:hour:min:sec] from Date's getters; month is 0-based there,
        // hence the +1, and fields are unpadded, so 9 hours 5 minutes 7 seconds prints as 9:5:7.
        if (tag != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int month = cal.getTime().getMonth() + 1;
            int day = cal.getTime().getDate();
            int hour = cal.getTime().getHours();
            int min = cal.getTime().getMinutes();
            int sec = cal.getTime().getSeconds();
            logWriter.println("[" + month + ":" + day + ":" + hour + ":" + min + ":"
                    + sec + "]" + "  " + tag);
        }
        if (error != null)
            error.printStackTrace(logWriter);
        // Flushed on every call so entries reach the file while the writer stays open.
        logWriter.flush();
        return;
    }

    /**
     * Each call returns a new Random with a default seed.
     */
    public static Random createRandom() {
        return new Random();
    }

    /**
     * Returns 0 without logging while debugEnabled is off; otherwise returns Log.e's result, the
     * number of bytes written.
     */
    public static int logError(String tag, String msg) {
        if (!debugEnabled)
            return 0;
        return Log.e(tag, msg);
    }

    public static int logError(String tag, String msg, Throwable error) {
        if (!debugEnabled)
            return 0;
        return Log.e(tag, msg, error);
    }

    /**
     * This function implements a basic bit-rotated XOR encryption.
     *
     * @param buff input and output buffer
     * @param len  length of buffer
     *
     */
    public static void xorRotateBytes(byte[] buff, int len) {
        // In place, XORs each of the first len bytes with the fixed key 0x3A and rotates the
        // result right by 3 bits within the byte; e.g. 0x00 becomes 0x3A and then 0x47. The & 0xFF
        // keeps sign bits out of the right shift, the cast drops the high bits left by << 5, and
        // len must not exceed buff.length.
        for (int i = 0; i < len; i++) {
            byte current = buff[i];
            current ^= 0x3A; // key
            buff[i] = (byte) (((current & 0xFF) >> 3) | (current << 5));
        }
    }

    /**
     * 判断手机是否支持双卡
     *
     * @return
     */
    private static boolean isMsimSupported() {
        // Probes MSimTelephonyManager through the "phone_msim" service by calling getDeviceId and
        // getSubscriberId for phones 0 and 1 and discarding the results; a missing class, a null
        // service or any thrown call makes it false. The reflection is repeated on every call.
        try {
            Class<?> msimTeleMgrCls = Class.forName("android.telephony.MSimTelephonyManager");
            Object msimManager = getContext().getSystemService("phone_msim");

            Method getDeviceId = msimTeleMgrCls.getMethod("getDeviceId",
                    new Class<?>[] { int.class });
            Method getSubscriberId = msimTeleMgrCls.getMethod("getSubscriberId",
                    new Class<?>[] { int.class });
            getDeviceId.invoke(msimManager, new Object[] { 0 });
            getDeviceId.invoke(msimManager, new Object[] { 1 });
            getSubscriberId.invoke(msimManager, new Object[] { 0 });
            getSubscriberId.invoke(msimManager, new Object[] { 1 });
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Asks the "phone_msim" service for subscriber 1; returns "" on any exception, otherwise
     * whatever the call returns, null included.
     */
    private static String getSecondSubscriberId() {
        try {
            Class<?> msimTeleMgrCls = Class.forName("android.telephony.MSimTelephonyManager");
            Object msimManager = getContext().getSystemService("phone_msim");

            Method getSubscriberId = msimTeleMgrCls.getMethod("getSubscriberId",
                    new Class<?>[] { int.class });
            return (String) getSubscriberId.invoke(msimManager,
                    new Object[] { 1 });
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads gsm.sim.state for phoneId through getTelephonyProperty with "" as the default and maps
     * the same five names as getSimState2, without comma splitting; any other value or any failure
     * gives SIM_STATE_UNKNOWN.
     */
    private static int getMsimSimState(int phoneId) {
        try {
            Class<?> msimTeleMgrCls = Class.forName("android.telephony.MSimTelephonyManager");
            Object msimManager = getContext().getSystemService("phone_msim");

            Method getTelephonyProperty = msimTeleMgrCls.getMethod("getTelephonyProperty",
                    new Class<?>[] { String.class, int.class, String.class });
            String result = (String) getTelephonyProperty.invoke(msimManager,
                    new Object[] { "gsm.sim.state", phoneId, "" });
            if ("ABSENT".equals(result))
                return TelephonyManager.SIM_STATE_ABSENT;
            else if ("PIN_REQUIRED".equals(result))
                return TelephonyManager.SIM_STATE_PIN_REQUIRED;
            else if ("PUK_REQUIRED".equals(result))
                return TelephonyManager.SIM_STATE_PUK_REQUIRED;
            else if ("NETWORK_LOCKED".equals(result))
                return TelephonyManager.SIM_STATE_NETWORK_LOCKED;
            else if ("READY".equals(result))
                return TelephonyManager.SIM_STATE_READY;
        } catch (Throwable e) {
        }
        return TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
