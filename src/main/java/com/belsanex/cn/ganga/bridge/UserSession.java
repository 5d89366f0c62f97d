package com.belsanex.cn.ganga.bridge;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

/**
 * The user the channel last reported logged in; null when logged out or failed.
 */
public final class UserSession {
    private static final UserSession instance = new UserSession();
    public SFOnlineUser user;

    public static UserSession getInstance() {
        return instance;
    }
}
