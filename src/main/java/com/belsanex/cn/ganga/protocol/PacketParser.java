package com.belsanex.cn.ganga.protocol;

/**
 * Parses the length bytes at position of a response into one message.
 */
public interface PacketParser {
    Packet parse(byte[] buffer, int position, int length) throws ParseException;
}
