/*
 * Login and logout for an activity, with the listener registered through setUserListener; the data
 * argument is untyped.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;

public interface IUserManager {
    void setUserListener(Activity activity, SFOnlineLoginListener listener);

    void login(Activity activity, Object data);

    void logout(Activity activity, Object data);
}
