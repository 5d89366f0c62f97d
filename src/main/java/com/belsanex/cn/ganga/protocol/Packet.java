package com.belsanex.cn.ganga.protocol;

/**
 * One parsed message of a response.
 */
public class Packet {
    public final int messageId;

    public Packet(int messageId) {
        this.messageId = messageId;
    }
}
