/*
 * Static entry point the game calls, forwarding every request to the single SdkProxy instance.
 * Lifecycle, login, logout and exit calls are each wrapped in a task object and posted to the
 * activity's UI thread through run. There, an Exception thrown by the task is caught and logged as
 * a warning instead of reaching the game. setLoginListener, setData and pay instead call the proxy
 * at once on the caller's thread, so their exceptions do reach the caller.
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belsanex.cn.ganga.bridge.ActivityResultTask;
import com.belsanex.cn.ganga.bridge.CreateTask;
import com.belsanex.cn.ganga.bridge.DelayTask;
import com.belsanex.cn.ganga.bridge.DestroyTask;
import com.belsanex.cn.ganga.bridge.ExitTask;
import com.belsanex.cn.ganga.bridge.LogoutTask;
import com.belsanex.cn.ganga.bridge.NewIntentTask;
import com.belsanex.cn.ganga.bridge.PauseTask;
import com.belsanex.cn.ganga.bridge.RequestPermissionsTask;
import com.belsanex.cn.ganga.bridge.RestartTask;
import com.belsanex.cn.ganga.bridge.ResumeTask;
import com.belsanex.cn.ganga.bridge.SdkProxy;
import com.belsanex.cn.ganga.bridge.StopTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel SDK's entry for the game: each call runs its task on SdkProxy on the activity's UI
 * thread. A task's exception is logged under SdkProxy's tag.
 */
public final class SFOnlineHelper {

    private static SdkProxy proxy() {
        return SdkProxy.getInstance();
    }

    /**
     * runOnUiThread runs the task at once when called on the UI thread and queues it otherwise.
     * Only Exception is caught, so an Error still propagates. A failing PauseTask, for example,
     * logs "PauseTask e = " followed by the exception.
     */
    private static void run(Activity activity, final Runnable task) {
        activity.runOnUiThread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Log.w(proxy().tag, task.getClass().getSimpleName() + " e = " + e.toString());
            }
        });
    }

    public static void onCreate(Activity activity) {
        run(activity, new CreateTask(proxy(), activity));
    }

    /**
     * The proxy holds one login listener, so a second call replaces the first. The activity
     * argument is not read here.
     */
    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        proxy().login = listener;
    }

    /**
     * Login is carried by a DelayTask, which receives data as given.
     */
    public static void login(Activity activity, Object data) {
        run(activity, new DelayTask(proxy(), activity, data));
    }

    public static void logout(Activity activity, Object data) {
        run(activity, new LogoutTask(proxy(), activity, data));
    }

    /**
     * The key is passed both as the name and as the single map entry; setData(a, "level", 7) calls
     * expand(a, "level", {level=7}).
     */
    public static void setData(Activity activity, String key, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        proxy().expand(activity, key, params);
    }

    /**
     * Not wrapped in run, so this call runs on the caller's thread and its exceptions reach the
     * caller.
     */
    public static void pay(Activity activity, int price, String unitName, int count, String callBackInfo,
            String callBackUrl, SFOnlinePayResultListener listener) {
        proxy().pay(activity, price, unitName, count, callBackInfo, callBackUrl, listener);
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        run(activity, new ExitTask(proxy(), activity, listener));
    }

    /**
     * Each lifecycle call is posted in call order to the UI thread's queue.
     */
    public static void onPause(Activity activity) {
        run(activity, new PauseTask(proxy(), activity));
    }

    public static void onResume(Activity activity) {
        run(activity, new ResumeTask(proxy(), activity));
    }

    public static void onStop(Activity activity) {
        run(activity, new StopTask(proxy(), activity));
    }

    public static void onRestart(Activity activity) {
        run(activity, new RestartTask(proxy(), activity));
    }

    public static void onDestroy(Activity activity) {
        run(activity, new DestroyTask(proxy(), activity));
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        run(activity, new NewIntentTask(proxy(), activity, intent));
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        run(activity, new ActivityResultTask(proxy(), activity, requestCode, resultCode, data));
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        run(activity, new RequestPermissionsTask(proxy(), activity, requestCode, permissions, grantResults));
    }
}
