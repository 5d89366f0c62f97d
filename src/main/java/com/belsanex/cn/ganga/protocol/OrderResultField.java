package com.belsanex.cn.ganga.protocol;

/**
 * An order's result code (0 for success) and its callback URL.
 */
public final class OrderResultField extends Packet {
    public long resultCode;
    public String cbUrl;

    public OrderResultField(int messageId) {
        super(messageId);
    }
}
