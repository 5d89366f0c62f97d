package com.belsanex.cn.ganga.protocol;

/**
 * Message 246: the channel SDK's version string.
 */
public final class VersionPacket extends RequestMessage {

    public VersionPacket(String version) {
        super(246);
        getWriter().writeString(version, 2);
    }
}
