/*
 * Immutable record of a logged-in user. It holds a name, a product code, a channel id and a
 * channel user id, all set once in the constructor and only read through getters. Utils parses the
 * channel user id as a number and reads the channel id from the current session's user.
 */
package com.belsanex.cn.ganga.helper;

/**
 * A user logged in through a channel.
 */
public final class SFOnlineUser {
    private final String userName;
    private final String productCode;
    private final String channelId;
    private final String channelUserId;

    public SFOnlineUser(String userName, String productCode, String channelId, String channelUserId) {
        this.userName = userName;
        this.productCode = productCode;
        this.channelId = channelId;
        this.channelUserId = channelUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }
}
