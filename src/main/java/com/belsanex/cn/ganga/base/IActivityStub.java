/*
 * Each method mirrors the Activity callback of the same name so an adapter can follow the game
 * activity's lifecycle; onNewIntent alone receives no activity.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;
import android.content.Intent;

/**
 * The channel SDK's share of the game activity's lifecycle.
 */
public interface IActivityStub {
    void onCreate(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
