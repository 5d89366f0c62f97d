/*
 * Keeps an entry's bytes unchanged in a new ByteBuffer2. The message id set on the result comes
 * from the constructor, not from the key the codec matched.
 */
package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.utils.ByteBuffer2;

public final class PayloadMessageParser implements PacketParser {

    private int messageId;

    public PayloadMessageParser(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public Packet parse(byte[] buffer, int position, int length) {
        PayloadMessage message = new PayloadMessage(messageId);
        message.payload = new ByteBuffer2();
        message.payload.write(buffer, position, length);
        return message;
    }

}
