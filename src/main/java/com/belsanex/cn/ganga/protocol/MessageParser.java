/*
 * Parses an entry into an OrderStatusField with message id 3: a long status, then a string read
 * into orderId, all within the entry's own slice.
 */
package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.utils.ByteReader;

public final class MessageParser implements PacketParser {

    @Override
    public Packet parse(byte[] buffer, int position, int length) {
        OrderStatusField codeMessage = new OrderStatusField(3);
        ByteReader reader = new ByteReader(buffer, position, length);
        codeMessage.status = reader.readLong();
        codeMessage.orderId = reader.readString(-1, 2);
        return codeMessage;
    }

}
