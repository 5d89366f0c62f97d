/*
 * Builds message 4 from a LoginInfo at construction, writing app id, sdk id, sdk user id and
 * username in that order. prepare does nothing because the body is already complete.
 */
package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.base.LoginInfo;
import com.belsanex.cn.ganga.utils.ByteBuffer2;

public final class LoginMessage extends RequestMessage {

    public LoginMessage(LoginInfo loginInfo) {
        super(4);
        ByteBuffer2 writer = getWriter();
        writer.writeString(loginInfo.app_id, 2);
        writer.writeString(loginInfo.sdk_id, 2);
        writer.writeString(loginInfo.sdk_user_id, 2);
        writer.writeString(loginInfo.username, 2);
    }

    @Override
    public void prepare() {
    }

}
