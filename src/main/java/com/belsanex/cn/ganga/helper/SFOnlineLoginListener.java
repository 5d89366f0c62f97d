/*
 * Callback told of login success with the user, login failure with a message, and logout; each
 * call also gets an extra object.
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineLoginListener {
    void onLoginSuccess(SFOnlineUser user, Object arg);

    void onLoginFailed(String msg, Object arg);

    void onLogout(Object arg);
}
