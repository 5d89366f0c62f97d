package com.belsanex.cn.ganga.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.base.SFChannelConst;
import com.belsanex.cn.ganga.bridge.SdkProxy;
import com.belsanex.cn.ganga.bridge.UserSession;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import java.security.SecureRandom;

/**
 * The SDK's context, device and app facts, and the main-looper handler that download states are
 * posted to.
 */
public final class Utils {
    /** Given as a request's tag, it makes the states reach the listener on the download thread. */
    public static final Object NULL_TAG = new Object();
    private static Context context;
    private static Handler target;

    public static void init(Context context) {
        Utils.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /** A fresh random key for each packet; the packet carries it (see CryptoUtils). */
    public static byte[] getKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    public static synchronized Handler getTarget() {
        if (target == null) {
            target = new Handler(Looper.getMainLooper());
        }
        return target;
    }

    public static Object defaultTag() {
        return getTarget();
    }

    /** Hidden strings are read as their UTF-8 bytes. */
    public static String decode(byte[] bytes) {
        return IUtils.bytesToString(bytes);
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.VERSION.RELEASE;
    }

    public static String getAppInfo(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String getAppExtraInfo(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The logged-in user's numeric channel user id, or 0. */
    public static long getUserInfo() {
        SFOnlineUser user = UserSession.getInstance().user;
        try {
            return Long.parseLong(user.getChannelUserId());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The class name of the channel adapter factory in use, or null when there is none. */
    public static String getSdkName() {
        IAdapterFactory factory = SdkProxy.getInstance().getAdapterFactory(context);
        return factory == null ? null : factory.getClass().getName();
    }

    public static String getSdkVersion() {
        return IUtils.bytesToString(SFChannelConst.VERSION);
    }

    public static String getChannel() {
        SFOnlineUser user = UserSession.getInstance().user;
        return user == null ? null : user.getChannelId();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** The APN of a mobile connection, or null. */
    public static String getApnName() {
        NetworkInfo info = activeNetwork();
        return info == null || info.getType() != ConnectivityManager.TYPE_MOBILE ? null : info.getExtraInfo();
    }

    private static NetworkInfo activeNetwork() {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
