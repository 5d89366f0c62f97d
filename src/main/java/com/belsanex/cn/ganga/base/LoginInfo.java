package com.belsanex.cn.ganga.base;

/**
 * What the login report sends of a logged-in user.
 */
public final class LoginInfo {
    public final String username;
    public final String app_id;
    public final String sdk_id;
    public final String sdk_user_id;

    public LoginInfo(String username, String app_id, String sdk_id, String sdk_user_id) {
        this.username = username;
        this.app_id = app_id;
        this.sdk_id = sdk_id;
        this.sdk_user_id = sdk_user_id;
    }
}
