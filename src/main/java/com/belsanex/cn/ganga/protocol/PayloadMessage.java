/*
 * A packet that holds an entry's bytes, uninterpreted, in payload.
 */
package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.utils.ByteBuffer2;

public final class PayloadMessage extends Packet {
    public ByteBuffer2 payload;
    public PayloadMessage(int key) {
        super(key);
    }
}
