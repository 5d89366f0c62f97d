package com.sf.flat;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.belsanex.cn.ganga.download.DownloadRequest;
import com.belsanex.cn.ganga.download.DownloadTask;
import com.belsanex.cn.ganga.download.RequestState;
import com.sf.flat.da.DAManager;
import com.sf.flat.event.Events;
import com.sf.flat.social.SocialJSDelegate;
import com.sf.flat.support.utils.FileUtils;
import com.sf.flat.support.utils.LogHelper;
import com.sf.flat.support.utils.RxBus;
import com.sf.flat.support.utils.UIKit;
import com.sf.flat.support.utils.XFramework;
import com.sf.flat.yj.YJManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between the hall page and native code. Native code calls the page's functions
 * through doJavaScript; the page calls the methods of getJSInterface(), registered in both web
 * views under JS_NAME, each named after the Java method it reaches and run on the UI thread.
 * Answers go to the page function that the call names (cb).
 */
public class JavaScriptSupport {
    public static final String JS_NAME = "JSBridge";
    public static final String LOCAL_STORAGE = "JSlocalStorage";
    public static final int UPDATE_HOME = 1;
    public static final int UPDATE_APK = 2;
    static final String OK = "{\"r\":\"ok\"}";
    static final String FAIL = "{\"r\":\"fail\"}";

    private static final JavaScriptSupport instance = new JavaScriptSupport();
    private final JSInterface jsInterface = new JSInterface();

    public static JavaScriptSupport get() {
        return instance;
    }

    public Object getJSInterface() {
        return jsInterface;
    }

    /**
     * Calls the page's function with args, each given as JavaScript source (JSON text, a number,
     * a quoted string), in the web view on the UI thread.
     */
    public void doJavaScript(String function, Object... args) {
        if (TextUtils.isEmpty(function)) return;
        StringBuilder sb = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ",").append(args[i]);
        }
        final String script = sb.append(')').toString();
        LogHelper.log("doJavaScript " + script);
        UIKit.post(() -> {
            MainActivity a = MainActivity.getMainActivity();
            if (a != null && a.mWebView != null) {
                a.mWebView.runJavaScript(script);
            }
        });
    }

    /**
     * Tells the page that Back was pressed.
     */
    public void eventBack() {
        doJavaScript("onBackPressed");
    }

    public SocialJSDelegate getSocialJSDelegate() {
        return new SocialJSDelegate(MainActivity.getMainActivity());
    }

    /**
     * The hall's update: downloads the package into XGPathHelper.getDownLoadPath(), reporting
     * progress through MainActivity.downloadH5Progress. info:
     * [0] type: UPDATE_HOME, a zip unpacked as the new home (XGPathHelper.getHomeDir()), or
     * UPDATE_APK, handed to the package installer;
     * [1] the package's URL;
     * [2] its size in bytes, for the progress and to tell that it came whole (0: unknown);
     * [3] mandatory (true or false): the hall waits for a home, asking to retry when it fails;
     * [4] the page's function answered {"r":"ok"} or {"r":"fail"} at the end ("" for none);
     * [5] UPDATE_APK: the lowest versionCode that may run on (MainActivity.onResume).
     */
    public void update(JSONArray info) throws JSONException {
        final int type = info.getInt(0);
        final String url = info.getString(1);
        final long size = info.optLong(2, 0);
        final String cb = info.optString(4);
        final MainActivity a = MainActivity.getMainActivity();
        if (type == UPDATE_APK) {
            a.isForceApkUpdate = true;
            a.retryUpdateApkInfo = info;
        } else {
            if (info.optBoolean(3, false)) {
                a.isMandatoryUpdate = true;
                a.retryUpdateInfo = info;
            }
            a.onStartDownloadHome();
        }
        final File dir = new File(XGPathHelper.getDownLoadPath());
        dir.mkdirs();
        final File file = new File(dir, type == UPDATE_APK ? "update.apk" : "home.zip");
        final ProgressOutputStream out;
        try {
            out = new ProgressOutputStream(new FileOutputStream(file), size);
        } catch (IOException e) {
            onUpdateEnd(a, type, file, cb, false);
            return;
        }
        new DownloadTask(new DownloadRequest(url, out, state -> {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            UIKit.post(() -> onUpdateEnd(a, type, file, cb, state == RequestState.CONNECTED && out.isWhole()));
        }, null)).start();
    }

    private void onUpdateEnd(MainActivity a, int type, File file, String cb, boolean ok) {
        LogHelper.log("update end " + file + " " + ok);
        try {
            if (ok && type == UPDATE_APK) {
                install(a, file);
            } else if (ok) {
                File home = XGPathHelper.getHomeDir();
                FileUtils.deleteAll(home);
                unzip(file, home);
            }
        } catch (Throwable e) {
            LogHelper.e("update", "!! " + e);
            ok = false;
        }
        doJavaScript(cb, ok ? OK : FAIL);
        if (type == UPDATE_HOME) {
            if (ok) {
                a.onHomeDownloadSuccess();
            } else {
                a.onHomeDownloadFail();
            }
        }
    }

    static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(dir, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    FileUtils.copy(in, out);
                }
            }
        }
    }

    static final String INSTALL_STATUS = "com.sf.fkyx.INSTALL_STATUS";
    private static BroadcastReceiver installStatus = null;

    /**
     * Hands apk to the package installer, which asks the user (its status with
     * STATUS_PENDING_USER_ACTION carries the screen that asks).
     */
    static void install(Context context, File apk) throws IOException {
        Context app = context.getApplicationContext();
        if (installStatus == null) {
            installStatus = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION
                            && confirm != null) {
                        c.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(installStatus, new IntentFilter(INSTALL_STATUS), Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(installStatus, new IntentFilter(INSTALL_STATUS));
            }
        }
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        int id = installer.createSession(new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(id)) {
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                FileUtils.copy(in, out);
                session.fsync(out);
            }
            Intent status = new Intent(INSTALL_STATUS).setPackage(app.getPackageName());
            session.commit(PendingIntent.getBroadcast(app, 0, status,
                    Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0).getIntentSender());
        }
    }

    /**
     * Reports the part of size written so far to MainActivity.downloadH5Progress.
     */
    static class ProgressOutputStream extends FilterOutputStream {
        private final long size;
        private long written = 0;
        private int percent = -1;

        ProgressOutputStream(OutputStream out, long size) {
            super(out);
            this.size = size;
        }

        /** Something came, and all of size when it is known. */
        boolean isWhole() {
            return written > 0 && (size <= 0 || written == size);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            written += len;
            if (size > 0 && (int) (written * 100 / size) != percent) {
                final int p = percent = (int) Math.min(100, written * 100 / size);
                UIKit.post(() -> MainActivity.getMainActivity().downloadH5Progress(p));
            }
        }
    }

    interface Call {
        void run() throws Exception;
    }

    static void ui(Call call) {
        UIKit.post(() -> {
            try {
                call.run();
            } catch (Exception e) {
                LogHelper.e("JSInterface", "!! " + e);
            }
        });
    }

    static SharedPreferences storage() {
        return MainActivity.getMainActivity().getSharedPreferences(LOCAL_STORAGE, Context.MODE_PRIVATE);
    }

    /**
     * What the page calls (window.JSBridge).
     */
    public class JSInterface {
        @JavascriptInterface
        public void login(String cb) {
            ui(() -> YJManager.getInstance().login(cb));
        }

        @JavascriptInterface
        public void logout(String cb) {
            ui(() -> YJManager.getInstance().logout(cb));
        }

        /**
         * function "PP_Action" pays: args [cb, -, product id, product name (URL-encoded), order id].
         */
        @JavascriptInterface
        public void onAction(String function, String args) {
            ui(() -> YJManager.getInstance().onAction(function, new JSONArray(args)));
        }

        @JavascriptInterface
        public void updateH5Loading(int progress) {
            ui(() -> MainActivity.getMainActivity().updateH5Loading(progress));
        }

        @JavascriptInterface
        public void downloadH5Progress(int progress) {
            ui(() -> MainActivity.getMainActivity().downloadH5Progress(progress));
        }

        @JavascriptInterface
        public void hideLogoView() {
            ui(() -> MainActivity.getMainActivity().hideLogoView());
        }

        @JavascriptInterface
        public void loadURLCommon(String url) {
            ui(() -> MainActivity.getMainActivity().loadURLCommon(url));
        }

        @JavascriptInterface
        public void restartCommon() {
            ui(() -> MainActivity.getMainActivity().restartCommon());
        }

        @JavascriptInterface
        public void forceUsedX5() {
            ui(() -> {
                XFramework.setUsedX5();
                MainActivity.getMainActivity().forceUsedX5();
            });
        }

        @JavascriptInterface
        public void isX5(String cb) {
            ui(() -> doJavaScript(cb, MainActivity.getMainActivity().isX5()));
        }

        /**
         * Shows an error dialog whose retry calls the page's function reloadJS.
         */
        @JavascriptInterface
        public void onLoadErr(String reloadJS, String msg) {
            ui(() -> MainActivity.getMainActivity().onLoadErr(reloadJS, msg));
        }

        @JavascriptInterface
        public void onShowDialog(String cb, String title, String content, String ok, String cancel) {
            ui(() -> MainActivity.getMainActivity().onShowDialog(cb, title, content, ok, cancel));
        }

        /**
         * orientation: Configuration.ORIENTATION_LANDSCAPE (2) or ORIENTATION_PORTRAIT (1).
         */
        @JavascriptInterface
        public void updateOrientation(int orientation) {
            ui(() -> MainActivity.getMainActivity().updateOrientation(orientation));
        }

        @JavascriptInterface
        public void safeExit() {
            MainActivity.safeExit();
        }

        @JavascriptInterface
        public void getDeviceUUID(String cb) {
            ui(() -> doJavaScript(cb, JSONObject.quote(XFramework.getDeviceUUID())));
        }

        @JavascriptInterface
        public void isFirstStart(String cb) {
            ui(() -> doJavaScript(cb, XFramework.isFirstStart()));
        }

        @JavascriptInterface
        public void getVersionCode(String cb) {
            ui(() -> doJavaScript(cb, XFramework.getVersionCode()));
        }

        @JavascriptInterface
        public void getVersionName(String cb) {
            ui(() -> doJavaScript(cb, JSONObject.quote(XFramework.getVersionName())));
        }

        @JavascriptInterface
        public void hasGame(String cb, int version, int code) {
            ui(() -> doJavaScript(cb, XFramework.hasGame(version, code)));
        }

        /**
         * Answers {"hit":…, "i_ts", "c_ts", "v_code"} for the installed package pkg.
         */
        @JavascriptInterface
        public void pkgStatus(String cb, String pkg) {
            ui(() -> doJavaScript(cb, XFramework.pkgStatus(pkg)));
        }

        @JavascriptInterface
        public void CMDVibrator(long milliseconds) {
            ui(() -> XFramework.CMDVibrator(milliseconds));
        }

        /**
         * Shares a picked image to WeChat: type 1 to a friend, 2 to the timeline.
         */
        @JavascriptInterface
        public void wxShareImage(int type, String cb) {
            RxBus.getInstance().post(new Events.WXShareEvent(type, cb));
        }

        /**
         * The hall's update, info as in JavaScriptSupport.update (JSON array).
         */
        @JavascriptInterface
        public void update(String info) {
            ui(() -> JavaScriptSupport.this.update(new JSONArray(info)));
        }

        /**
         * Ads (DAManager): aid the source, daType the ad type, code the slot; cb hears the ad's
         * course as DAManager says.
         */
        @JavascriptInterface
        public void preload(int aid, int daType, String code, String param, String cb) {
            DAManager.getInstance().preload(aid, daType, code, param, cb);
        }

        @JavascriptInterface
        public void play(int aid, int daType, String code, String param, int pid, String cb) {
            DAManager.getInstance().play(aid, daType, code, param, pid, cb);
        }

        @JavascriptInterface
        public void closePlay(int aid) {
            DAManager.getInstance().closePlay(aid);
        }

        @JavascriptInterface
        public void closeDraw(int aid) {
            DAManager.getInstance().closeDraw(aid);
        }

        @JavascriptInterface
        public void isPreloaded(String cb, int aid, int daType, String code) {
            ui(() -> doJavaScript(cb, DAManager.getInstance().isPreload(aid, daType, code)));
        }

        @JavascriptInterface
        public void putString(String key, String value) {
            storage().edit().putString(key, value).apply();
        }

        @JavascriptInterface
        public void getString(String key, String cb) {
            String value = storage().getString(key, null);
            ui(() -> doJavaScript(cb, value == null ? "null" : JSONObject.quote(value)));
        }

        @JavascriptInterface
        public void remove(String key) {
            storage().edit().remove(key).apply();
        }
    }
}
