package com.belsanex.cn.ganga.protocol;

/**
 * An order's status (0 created, 2 pay closed) and its id.
 */
public final class OrderStatusField extends Packet {
    public long status;
    public String orderId;

    public OrderStatusField(int messageId) {
        super(messageId);
    }
}
