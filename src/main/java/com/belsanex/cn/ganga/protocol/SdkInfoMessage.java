/*
 * Builds message 247 at construction from the SDK name, SDK version and channel, in that order.
 * Null values are sent as empty strings, so all three fields always appear.
 */
package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.utils.ByteBuffer2;
import com.belsanex.cn.ganga.utils.Utils;

public final class SdkInfoMessage extends RequestMessage {

    public SdkInfoMessage() {
        super(247);

        ByteBuffer2 writer = getWriter();
        String name = Utils.getSdkName();
        String version = Utils.getSdkVersion();
        String channel = Utils.getChannel();

        writer.writeString(name == null ? "" : name, 2);
        writer.writeString(version == null ? "" : version, 2);
        writer.writeString(channel == null ? "" : channel, 2);
    }

    @Override
    public void prepare() {
    }
}
