/*
 * Assembles outgoing messages into one request packet: a fixed leading int, a version byte, the
 * user id as a long and the message count as a short. Each message's header and body follow in the
 * order they were added.
 */
package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.utils.ByteBuffer2;
import com.belsanex.cn.ganga.utils.Utils;

import java.util.LinkedList;
import java.util.List;

public final class PacketBuilder {

    private int version;
    private List<OutgoingMessage> items;
    /**
     * Read once at construction, so the builder keeps the user id that was current at that time.
     */
    private long userId;

    public PacketBuilder() {
        this.version = 2;
        this.userId = Utils.getUserInfo();
        items = new LinkedList<OutgoingMessage>();
    }

    public byte[] toBytes() {
        ByteBuffer2 requestBuffer = new ByteBuffer2();
        try {
            // Request magic number
            requestBuffer.writeInt(-1610708707)
                    .writeByte(version)
                    .writeLong(userId)
                    .writeShort(items.size());

            for (OutgoingMessage requestMessage : items) {
                requestMessage.writeBody(requestBuffer);
            }
        } catch (Throwable e) {
            // Any failure while writing, including one from a message's prepare, gives null
            // instead of a partial packet, so callers must check for null.
            return null;
        }
        return requestBuffer.toByteArray();

    }

    public void add(OutgoingMessage requestMessage) {
        items.add(requestMessage);
    }

}
