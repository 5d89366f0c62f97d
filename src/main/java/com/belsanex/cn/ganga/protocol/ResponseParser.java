/*
 * Parses an entry into an OrderResultField with message id 292: a long result code, then a string
 * read into cbUrl, all within the entry's slice.
 */
package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.utils.ByteReader;

public final class ResponseParser implements PacketParser {

    @Override
    public Packet parse(byte[] buffer, int position, int length) {
        OrderResultField resultMessage = new OrderResultField(292);
        ByteReader reader = new ByteReader(buffer, position, length);
        resultMessage.resultCode = reader.readLong();
        resultMessage.cbUrl = reader.readString(-1, 2);
        return resultMessage;
    }
}
