/*
 * Hosts the app's web content in a full-screen activity. onCreate builds a root FrameLayout with a
 * black web view container and, unless EVHelper.isSFOwnPhone(), a LoadingView overlay, then may
 * start a pending splash ad read from shared preferences. The first onResume checks permissions,
 * and startLoadX5Core then picks XWebView or DWebView, with a timed fallback if X5 init never
 * answers. Progress from the X5 callbacks, a 20 ms fake ticker and the page drives the LoadingView
 * until hideLogoView removes it and shows the web view; the fields used by those paths and the
 * home-download callbacks are guarded by lock.
 */
package com.sf.flat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.col.deviceid.PPC;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ga.flat.LoadingView;
import com.ga.flat.TestActivity;
import com.sf.flat.da.DAManager;
import com.sf.flat.da.callback.IDaCallback;
import com.sf.flat.event.Events;
import com.sf.flat.social.social.core.SocialHandler;
import com.sf.flat.support.utils.LogHelper;
import com.sf.flat.support.utils.LogcatManager;
import com.sf.flat.support.utils.RxBus;
import com.sf.flat.support.utils.UIKit;
import com.sf.flat.support.utils.Utils;
import com.sf.flat.support.utils.XFramework;
import com.sf.flat.yj.YJManager;
import com.sf.script.EVHelper;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements QbSdk.PreInitCallback {
    public final static String TAG = MainActivity.class.getSimpleName();
    /**
     * Set in onCreate and not cleared anywhere in this class, so getMainActivity returns the last
     * created instance, or null before the first onCreate.
     */
    private static MainActivity mainActivity = null;
    public static MainActivity getMainActivity(){
        return mainActivity;
    }
    private FrameLayout rootView = null;
    private FrameLayout webViewframeLayout = null;

    LoadingView mLoadingView = null;
    public IWebView mWebView = null;
    /**
     * Stays true until either onViewInitFinished or the timeout posted in startLoadX5Core flips
     * it; whichever gets there first picks the web view, and the later one does nothing.
     */
    private boolean waitX5Init = true;
    /**
     * In seconds; startLoadX5Core multiplies it by 1000, so 10 gives a 10000 ms fallback delay.
     */
    private int MAX_WAIT_X5_TIME = 10;  //单位秒
    /**
     * Becomes H5_LOAD_TYPE once a web view starts loading and SECOND_H5_LOAD_TYPE after
     * onSecondLoadStart; updateH5Loading reports page progress under whichever value it holds.
     */
    private int loadingType = LoadingView.APP_LOAD_TYPE;  //loadingItem 0 是logo和背景；1是首次加载；2是更新加载
    /**
     * Makes onResume run the permission check and web view start only on the first resume.
     */
    private boolean webViewInited = false;

    /**
     * Parsed splash JSON, reset to null when the splash conditions are not met.
     */
    JSONObject mSplashObj = null;
    // 书城开关
    private boolean hasNewHome = false;

    /**
     * True from onStartDownloadHome until success, failure or the 20 s timeout; the timeout acts
     * only if it is still true.
     */
    public boolean isNeedWaiting = false;
    /**
     * Records that the page already reached 100 while a home download was pending, so the timeout
     * or a failure can hide the loading view later.
     */
    private boolean isCanShowHome = false;
    // 是否强更
    public  boolean isMandatoryUpdate=false;
    public JSONArray retryUpdateInfo = null;
    // 是否强更版本apk
    public boolean isForceApkUpdate = false;
    public JSONArray retryUpdateApkInfo = null;


    /**
     * Always reports under APP_LOAD_TYPE, whatever loadingType currently holds.
     */
    private void updateXWebViewProgress(int progress){
        updateProgress(progress, LoadingView.APP_LOAD_TYPE);
    }

    /**
     * Becomes a no-op once hideLogoView has set mLoadingView to null.
     */
    private void updateProgress(int progress, int loadingLogicType) {
        if (mLoadingView != null) {
            mLoadingView.updateProgress(progress, loadingLogicType);
        }
    }

    /**
     * Guards mLoadingView and mWebView in hideLogoView and the fake ticker, and the home-waiting
     * flags in the download callbacks.
     */
    private Object lock = new Object();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XFramework.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Assigned before init and the views are built, so getMainActivity and safeExit can reach
        // this instance from here on.
        mainActivity = this;
        hideSystemUI();
        // Subscribes to share events on RxBus; the subscription is disposed in onDestroy.
        init();

        MobclickAgent.setSessionContinueMillis(30000);
        PushAgent.getInstance(this).onAppStart();


        rootView = new FrameLayout(this);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        webViewframeLayout = new FrameLayout(this);
        webViewframeLayout.setBackgroundColor(Color.BLACK);

        rootView.addView(webViewframeLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        mLoadingView = new LoadingView(this);
        // When isSFOwnPhone() is true the loading view is created but never attached, and
        // hideLogoView skips removing it.
        if (!EVHelper.isSFOwnPhone()){
            rootView.addView(mLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }


        // A missing or non-numeric app_id string throws and is swallowed, leaving
        // XGPathHelper.GameID unchanged.
        try {
            XGPathHelper.GameID = Integer.parseInt(Utils.getString(this, "app_id"));
        } catch (Throwable e){

        }


        setContentView(rootView);

        // First progress step; startLoadX5Core and the X5 callbacks follow with 10, 20 and 30.
        updateXWebViewProgress(1);

        YJManager.getInstance().init();
        DAManager.getInstance().bindActivity(this);



        // One-shot value: it is removed right after reading, so a stored splash is tried at most
        // once even if parsing below fails.
        String nextSplash = getSharedPreferences("JSlocalStorage", Context.MODE_PRIVATE).getString("cmd.da.nextSplash", null);
        getSharedPreferences("JSlocalStorage", Context.MODE_PRIVATE).edit().remove("cmd.da.nextSplash").apply();
        if (nextSplash != null) {
            try{
                mSplashObj = new JSONObject(nextSplash);
                final int aid = mSplashObj.optInt("aid", -1);
                final int cid = mSplashObj.optInt("cid", -1);
                // getString throws when code is absent, which drops into the catch below and skips
                // the splash.
                final String code = mSplashObj.getString("code");

                // && binds tighter than ||, so this is true for CSJ or SIGMOB only when isPreload
                // reports a preload for this code with the argument 4, and for MINT with no
                // preload check.
                if ((aid == DAManager.AID_CSJ || aid == DAManager.AID_SIGMOB) && DAManager.getInstance().isPreload(aid, 4, code)
                        || aid == DAManager.AID_MINT ){
                    // Start time used to hold the splash result for at least 3 seconds.
                    final long thisTime = System.currentTimeMillis();


                    // Hidden, not removed, while the splash ad is requested; hideLogoView still
                    // removes it later.
                    mLoadingView.setVisibility(View.INVISIBLE);


                    DAManager.getInstance().onSplash(aid, cid, code, new BaseDaCallback() {
                        @Override
                        public void onLoadSuccess(JSONObject daJson) {
                            LogHelper.log("duan::: onLoadSuccess " + daJson);
                            final long now =System.currentTimeMillis();

                            //先等
                            UIKit.postDelayed(Math.max(0, 3000 - (int) (now - thisTime)), new Runnable() {
                                @Override
                                public void run() {
                                    //删除code
                                    DAManager.getInstance().removeDA(aid, code);
                                    try{
                                        // A failure to add is3g is ignored and the result is still
                                        // sent.
                                        daJson.put("is3g", DAManager.getInstance().isPreloadFrom3g(aid, 4, code));
                                    } catch (Throwable e){}
                                    // On KitKat and above the JSON text is passed as is; below it,
                                    // it is wrapped as JSON.parse of a quoted string literal so
                                    // the script receives an object.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        JavaScriptSupport.get().doJavaScript("onSplashEnd",  daJson.toString());
                                    } else {
                                        // 4.4 以下使用旧方法
                                        JavaScriptSupport.get().doJavaScript("onSplashEnd",  "(JSON.parse(" + JSONObject.quote(daJson.toString()) + "))");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadFail(String message) {

                        }

                    });
                } else {
                    mSplashObj = null;
                }

            } catch (Throwable throwable){

            }
        }

    }
    /**
     * 检查+6.0版本磁盘权限
     */
    private void checkPermission() {
        // When a permission is missing, startLoadX5Core runs from onRequestPermissionsResult
        // instead of here.
        if (shouldAskStoragePermission(MainActivity.this, PERMISSIONS_STORAGE)) {
            requestStoragePermissions(MainActivity.this);
        } else {
            startLoadX5Core();
        }
    }
    private void startLoadX5Core(){
        PPC.init(this, Utils.getString(this, "app_id"));
        // Logcat capture starts only in debug builds; onDestroy stops it.
        if (Utils.isDebug()) {
            LogcatManager.getInstance().startLogcat();
        }

        updateXWebViewProgress(10);
        // These devices skip X5 entirely and load DWebView at once.
        if (EVHelper.isSFOwnPhone()){
            dloadWebView();
        } else {
            // Without an initialized X5 core, init starts and a fallback is armed; with one,
            // XWebView loads immediately.
            if (!QbSdk.isTbsCoreInited()) {
                LogHelper.log("x5 start init");

                QbSdk.initX5Environment(getApplicationContext(), this);
                // If onViewInitFinished has not claimed waitX5Init within MAX_WAIT_X5_TIME
                // seconds, DWebView is loaded instead.
                UIKit.postDelayed(MAX_WAIT_X5_TIME * 1000, () -> {
                    LogHelper.log("x5 init timeout " + "loadingType: " + loadingType + " waitX5Init:" + waitX5Init);
                    if (waitX5Init) {
                        waitX5Init = false;
                        dloadWebView();
                    }
                });
            } else {
                //已初始化
                LogHelper.log("x5 inited ");
                xloadWebView();
            }
        }
    }


    /**
     * Receives page load progress; at 100 it hides the loading view, except during the first H5
     * load with a pending home download, where hiding waits for the download result or the 20 s
     * timeout. A load of type SECOND_H5_LOAD_TYPE reaching 100 always hides it.
     */
    public void updateH5Loading(int progress) {
        LogHelper.log("updateH5Loading:" + progress);
        if (mLoadingView == null) return;

        updateProgress(progress, loadingType);
        if (progress==100){
            if (hasNewHome && loadingType==LoadingView.H5_LOAD_TYPE) {
                // 书城在进度时隐藏
                isCanShowHome=true;
            }else{
                hideLogoView();
            }
        }
    }

    /**
     * Reported under DOWNLOAD_H5_TYPE, independent of loadingType.
     */
    public void downloadH5Progress(int progress) {
        updateProgress(progress, LoadingView.DOWNLOAD_H5_TYPE);
    }

    /**
     * Starts the app's launch intent with CLEAR_TOP and extra REBOOT, then ends the process with
     * System.exit(0); any failure, such as a missing launch intent, is only logged.
     */
    public void forceUsedX5(){
        UIKit.post(()->{
            try {
                Intent intent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("REBOOT", "reboot");
                startActivity(intent);
                System.exit(0);
            } catch (Throwable e){
                LogHelper.e(TAG, "Throwable forceUsedX5" + e.getMessage());
            }

        }) ;
    }


    /**
     * Does nothing while either view is null, so a call before a web view exists leaves the
     * loading view up. Nulling mLoadingView also stops the fake ticker and later progress updates,
     * and lets onResume show the web view.
     */
    public void hideLogoView() {
        LogHelper.e(TAG, "hideLogoView");
        UIKit.post(() -> {
            synchronized (lock) {
                if (mLoadingView == null || mWebView == null)
                    return;

                mWebView.setVisibility(View.VISIBLE);
                mLoadingView.timeCancel();
                if (!EVHelper.isSFOwnPhone()){
                    rootView.removeView(mLoadingView);
                }
                mLoadingView = null;
            }
        });
    }

    /**
     * 加载失败时弹出提示框，点击后重新请求
     */
    public void onLoadErr(String reloadJS, String msg) {
        // The dialog cannot be cancelled; its single retry button runs reloadJS, and an empty msg
        // falls back to the default network message.
        UIKit.post(() -> {
            if (!isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle("提示");
                if (TextUtils.isEmpty(msg)) {
                    dialog.setMessage("当前网络不可用，请确认是否连接了可用的Wifi或移动网络，再点击重试~~");
                } else {
                    dialog.setMessage(msg);
                }
                dialog.setPositiveButton("重试", (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    JavaScriptSupport.get().doJavaScript(reloadJS);
                });
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }
    /**
     * The null check lets only the first loader create a web view. Index 0 puts it beneath views
     * added later, such as banners from addBannerView.
     */
    public void dloadWebView(){
        if (mWebView!= null) return;
        try{
            DWebView mDWebView = new DWebView(this);
            mWebView = mDWebView;
            webViewframeLayout.addView(mDWebView, 0 , new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Stays invisible until hideLogoView or a later onResume shows it.
            mWebView.setVisibility(View.INVISIBLE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging is enabled only with the webDebug extra on a debuggable build.
                if (getIntent().getBooleanExtra("webDebug", false) && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    DWebView.setWebContentsDebuggingEnabled(true);
                }
            }

            // Loads the forceUrl extra only when it equals TestActivity.AD_TEST_URL; otherwise the
            // home path from XGPathHelper, with the bundled index.html given as the default.
            mDWebView.loadUrl(!TestActivity.AD_TEST_URL.equals(getIntent().getStringExtra("forceUrl"))?XGPathHelper.getHomePath("file:///android_asset/app/index.html", true) :getIntent().getStringExtra("forceUrl") );
            mDWebView.setBackgroundColor(0);
            mDWebView.onResume();
            mDWebView.setFocusable(true);
            fakeXWebViewProgress();
            // From here updateH5Loading reports the page's own progress under the H5 type.
            loadingType = LoadingView.H5_LOAD_TYPE;
        }catch (Throwable throwable){
            LogHelper.e(TAG, "!! dloadWebView: " + throwable.getMessage());
        }

    }


    public void xloadWebView() {
        if (mWebView!= null) return;

        try{
            XWebView mXWebView = new XWebView(this);
            mWebView = mXWebView;
            webViewframeLayout.addView(mXWebView, 0 , new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mWebView.setVisibility(View.INVISIBLE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (getIntent().getBooleanExtra("webDebug", false) && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    XWebView.setWebContentsDebuggingEnabled(true);
                }
            }

            mXWebView.loadUrl(!TestActivity.AD_TEST_URL.equals(getIntent().getStringExtra("forceUrl"))?XGPathHelper.getHomePath("file:///android_asset/app/index.html", true) :getIntent().getStringExtra("forceUrl") );
            mXWebView.setBackgroundColor(0);
            mXWebView.onResume();
            mXWebView.setFocusable(true);
            fakeXWebViewProgress();
            loadingType = LoadingView.H5_LOAD_TYPE;
        }catch (Throwable throwable){
            // Cleared so the null check in dloadWebView passes and DWebView is used instead.
            mWebView = null;
            dloadWebView();
            LogHelper.e(TAG, "!! xloadWebView: " + throwable.getMessage());
        }
    }

    /**
     * Every 20 ms asks for appPercent + 1 and reschedules while appPercent is below 100. If each
     * step raises it by one, going from 30 to 100 takes about 70 ticks, roughly 1.4 s. The chain
     * ends once mLoadingView is null.
     */
    private void fakeXWebViewProgress() {
        UIKit.postDelayed(20, new Runnable() {
            @Override
            public void run() {
                synchronized (lock){
                    if (mLoadingView != null) {
                        updateXWebViewProgress(mLoadingView.appPercent + 1);
                        if (mLoadingView.appPercent < 100)
                            fakeXWebViewProgress();
                        else {
                            LogHelper.log("fakeXWebViewProgress finish");
                        }
                    }
                }

            }
        });
    }

    /**
     * False before any web view has been created.
     */
    public boolean isX5(){
        if (mWebView!=null){
            return mWebView.isX5();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView!= null){
            mWebView.onPause();
        }
        MobclickAgent.onPause(this);
        SFOnlineHelper.onPause(this);
    }
     /**
      * Hides navigation and status bars in sticky immersive mode and, on Android P and later, lets
      * content extend into short-edge display cutouts; later resumes apply it again.
      */
     private void hideSystemUI() {
         WindowManager.LayoutParams lp = getWindow().getAttributes();
         lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                 | View.SYSTEM_UI_FLAG_FULLSCREEN
                 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
             lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
         }
         getWindow().setAttributes(lp);
    }



    // 书城
    public boolean hasNewHome() {
        return hasNewHome;
    }
    /**
     * Unless a mandatory update is active, arms a 20 s timeout. If the download is still pending
     * when it fires, both flags clear and the loading view hides only when the page already hit
     * 100; otherwise the page's later 100 hides it, since hasNewHome is then false.
     */
    public void onStartDownloadHome() {
        LogHelper.e(TAG, "onStartDownloadHome");
        hasNewHome = true;
        isNeedWaiting = true;
        if (isMandatoryUpdate){ // 强更 不处理
            return;
        }
        UIKit.postDelayed(20000, () ->{
            synchronized (lock){
                if (isNeedWaiting) {
                    isNeedWaiting = false;
                    hasNewHome = false;
                    if (isCanShowHome) {
                        LogHelper.e(TAG, "time out 20");
                        hideLogoView();
                    }
                }
            }
        });
    }
    /**
     * Clearing isNeedWaiting makes the pending timeout do nothing. The web view restarts on the
     * home path only while the loading view still exists, and the second-load type then makes the
     * next 100 hide it.
     */
    public void onHomeDownloadSuccess() {
        LogHelper.e(TAG, "onHomeDownloadSuccess");
        synchronized (lock) {
            isNeedWaiting = false;
        }
        UIKit.post(() -> {
            // 切换加载路径
            if (mLoadingView != null) {
                restartCommon();
                onSecondLoadStart();
            } else {
                LogHelper.e(TAG, "!! mLoadingView null");
            }

        });
    }

    /**
     * During a mandatory update a non-cancellable retry dialog resends retryUpdateInfo; otherwise
     * this acts like the 20 s timeout.
     */
    public void onHomeDownloadFail() {
        LogHelper.e(TAG, "onHomeDownloadFail");
        if (isForceApkUpdate) {
            // 强更apk时不处理
            return;
        }
        synchronized (lock) {
            if (isMandatoryUpdate) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("当前网络不可用，请确认是否连接了可用的Wifi或移动网络，再点击重试~~");
                dialog.setCancelable(false);
                dialog.setPositiveButton("重试", (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    try {
                        JavaScriptSupport.get().update(retryUpdateInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                dialog.show();
            }else {
                isNeedWaiting = false;
                hasNewHome = false;
                if (isCanShowHome) {
                    hideLogoView();
                }
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume starts the permission check and web view loading; later resumes reapply
        // immersive mode and show the web view if the loading view is already gone.
        if (!webViewInited) {
            webViewInited = true;
            checkPermission();
        } else {
            hideSystemUI();

            if (mWebView!= null){
                if (mLoadingView== null && !mWebView.isShown()){
                    mWebView.setVisibility(View.VISIBLE);
                }
                mWebView.onResume();
            }
            // After a social action, if no callback result arrived within 200 ms of resuming,
            // reports fail to the stored callback and clears both flags.
            if (Utils.isSocial) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Utils.isSocialCB && Utils.getCallback() != null) {
                            Utils.isSocialCB = true;
                            Utils.isSocial = false;
                            LogHelper.log("qq onResume");
                            JavaScriptSupport.get().doJavaScript(Utils.getCallback(), "{\"r\":\"fail\"}");
                        }
                    }
                }, 200);
            }
            LogHelper.log("~~~~~onResume: isForceApkUpdate->" + isForceApkUpdate);
            // Element 5 of retryUpdateApkInfo is the required version code. With 120 there and
            // version 118 installed, the update is triggered again; at 120 or above the flag
            // clears. A null or shorter array gives 0, which clears it.
            if (isForceApkUpdate){
                int minVersionCode = 0;
                if (retryUpdateApkInfo!=null&& retryUpdateApkInfo.length()>5){
                    minVersionCode =  retryUpdateApkInfo.optInt(5, 0);
                }

                // 当前版本仍低于强更要求，重新触发更新
                if (XFramework.getVersionCode() < minVersionCode){
                    try {
                        JavaScriptSupport.get().update(retryUpdateApkInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {  // 已满足强更版本要求
                    isForceApkUpdate = false;
                }
            }
        }



        MobclickAgent.onResume(this);
        SFOnlineHelper.onResume(this);
    }

    /**
     * Ignored before a web view exists.
     */
    public void loadURLCommon(String url) {
        if (mWebView!=null){
            mWebView.loadUrl(url);
        }
    }
    /**
     * The home path is looked up again at call time, so the restart uses whatever XGPathHelper
     * returns then.
     */
    public void restartCommon() {
        LogHelper.e("", "restartCommon");
        synchronized (lock) {
            if (mWebView != null){
                mWebView.restart(XGPathHelper.getHomePath("file:///android_asset/app/index.html", true));
            }
        }
    }

    public void onSecondLoadStart() {
        loadingType = LoadingView.SECOND_H5_LOAD_TYPE;
    }

    @Override
    public void onCoreInitFinished() {
        LogHelper.log("x5 onCoreInitFinished");

        updateXWebViewProgress(20);
    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        LogHelper.log("x5 onViewInitFinished:" + isX5Core+  " waitX5Init:" + waitX5Init);
        if (waitX5Init) {
            waitX5Init = false;
            updateXWebViewProgress(30);
            UIKit.post(() -> {
                if (isX5Core){
                    xloadWebView();
                } else{
                    dloadWebView();
                }
            });
        }
    }
    // 书城end

    public final static int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Holds phone-state as well as storage permissions; all three are requested together with
     * request code 1.
     */
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Returns true if any of the given permissions has not been granted yet (Android 6.0+).
     *
     * @param activity
     */
    public static boolean shouldAskStoragePermission(Activity activity, String[]  permissions) {
        // Only checks on API levels above 22 and returns true if any permission is not granted;
        // any exception returns false, so the caller goes straight to loading.
        try {
            if (Build.VERSION.SDK_INT > 22) {
                List<String> permissionList = new ArrayList<String>();
                // Collect the permissions that are not granted
                for (int i =0;i<permissions.length;i++ ) {
                    String permission = permissions[i];
                    int permissionCheck = ActivityCompat.checkSelfPermission(activity, permission);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permission);
                    }
                }
                if (permissionList.size()>0){
                    return true;
                }
            }
        } catch (Throwable throwable){

        }
        return false;
    }

    public static void requestStoragePermissions(Activity activity) {
       ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         // Loading continues whatever the user answered; the ad SDK is also asked to request its
         // own permissions first.
         if(requestCode == REQUEST_EXTERNAL_STORAGE) {
            //广告SDK申请所需权限
             TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
            startLoadX5Core();
        }
         // Forwarded for every request code.
         SFOnlineHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }



    /**
     * The picked image comes back in onActivityResult under SHARE_REQ.
     */
    public void launchGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, SHARE_REQ);
    }

    private final static int SHARE_REQ = 1000;

    /**
     * Last share event received from RxBus; onActivityResult reads it to pick the target and
     * callback.
     */
    private Events.WXShareEvent event = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == SHARE_REQ) {
            if (data != null) {
                try {
                    ContentResolver resolver = getContentResolver();
                    Uri uri = data.getData();
                    Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, uri);
                    // Only types 1 and 2 are shared; any other type, or a null event or bitmap,
                    // does nothing and the callback gets no result.
                    if (event != null && bm != null) {
                        if (event.type == 1) {
                            // 分享到朋友
                            JavaScriptSupport.get().getSocialJSDelegate().wxShareImageImpl(bm, event.callback);
                        } else if (event.type == 2) {
                            //分享到朋友圈
                            JavaScriptSupport.get().getSocialJSDelegate().wxShareImageTimeLine(bm, event.callback);
                        }
                    }
                } catch (Throwable e) {
                    // the picked image can't be read: the share fails
                    if (event != null) {
                        JavaScriptSupport.get().doJavaScript(event.callback, "{\"r\":\"fail\"}");
                    }
                }
            }
        }

        // Every result is also passed on, whatever the request code.
        SocialHandler.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        SFOnlineHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SocialHandler.onNewIntent(intent);
        super.onNewIntent(intent);
        SFOnlineHelper.onNewIntent(this, intent);
    }

    private Disposable shareSubscription;

    private void init() {
        shareSubscription = RxBus.getInstance()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Other event types on the bus are ignored.
                    if(response instanceof Events.WXShareEvent) {
                        event = (Events.WXShareEvent) response;
                        launchGallery();
                    }
                });

    }

    /**
     * Needs a created activity, since getMainActivity returns null before the first onCreate.
     */
    public static void safeExit() {
        UIKit.post(() -> {
            getMainActivity().finish();
            XFramework.setX5Status(XFramework.X5_NO_INIT);
        }) ;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareSubscription.dispose();
        LogcatManager.getInstance().stopLogcat();
        SFOnlineHelper.onDestroy(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SFOnlineHelper.onStop(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SFOnlineHelper.onRestart(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; it reads the resources configuration rather than newConfig.
        Configuration originalConfiguration = getResources().getConfiguration();
        if (originalConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogHelper.log("onConfigurationChanged land");
        }else if (originalConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT ) {
            LogHelper.log("onConfigurationChanged port");
        }
    }

    /**
     * Requests a change only when the asked value differs from the current one; any value other
     * than landscape, such as ORIENTATION_UNDEFINED, maps to portrait.
     */
    public void updateOrientation(int mOrientation) {
        int mOrientationConfig = getResources().getConfiguration().orientation;
        if(mOrientation != mOrientationConfig) {
            if(mOrientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {    //竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    @Override
    public void onBackPressed() {
        LogHelper.log("back onBackPressed");
        // Super is not called: with no exit UI from the helper, back goes to the script through
        // eventBack; otherwise the activity finishes only when the user confirms.
        SFOnlineHelper.exit(this, new SFOnlineExitListener() {
            @Override
            public void onNoExiterProvide() {
                JavaScriptSupport.get().eventBack();
            }
            @Override
            public void onSDKExit(boolean isExist) {
                // 用户确定退出时 isExist 为 true
                if(isExist == true) {
                    MainActivity.this.finish();
                }
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is passed to PPC.dt before normal dispatch.
        PPC.dt(event);
        return super.dispatchTouchEvent(event);
    }

    public void addBannerView(View banner, ViewGroup.LayoutParams layoutParams) {
        // Added after the web view, which sits at index 0, so the banner draws above it.
        webViewframeLayout.addView(banner, layoutParams);
    }



    /**
     * Buttons appear only for non-empty labels and report ok or cancel to cb. The dialog cannot be
     * cancelled, so with both labels empty it shows no button and cb gets no result.
     */
    public void onShowDialog(String cb, String title, String content, String ok, String cancel) {
        UIKit.post(() -> {
            if (!isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                if (!TextUtils.isEmpty(title)) {
                    dialog.setTitle(title);
                }

                dialog.setMessage(content);
                if (!TextUtils.isEmpty(ok)) {
                    dialog.setPositiveButton(ok, (dialogInterface, which) -> {
                        dialogInterface.dismiss();
                        JavaScriptSupport.get().doJavaScript(cb, "{\"r\":\"ok\"}");
                    });
                }

                if (!TextUtils.isEmpty(cancel)) {
                    dialog.setNegativeButton(cancel, (dialogInterface, which) -> {
                        dialogInterface.dismiss();
                        JavaScriptSupport.get().doJavaScript(cb, "{\"r\":\"cancel\"}");
                    });
                }


                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * No-op IDaCallback so callers override only what they need, as the splash request in onCreate
     * does with onLoadSuccess and onLoadFail.
     */
    static class BaseDaCallback implements IDaCallback {

        @Override
        public void onStartPlay() {

        }
        @Override
        public void onLoadSuccess(JSONObject daJson){

        }
        @Override
        public void onLoadFail(String reason){

        }
        @Override
        public void onClose(int closeType, String reason, JSONObject jsonAppInfo){

        }
        @Override
        public void onClick(){

        }
        @Override
        public void onLoadNativeBaDataSuccess(String id){

        }


    }
}
