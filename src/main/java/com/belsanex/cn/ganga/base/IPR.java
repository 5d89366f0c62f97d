package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.utils.ByteReader;

/**
 * A reader over a response payload.
 */
public final class IPR extends ByteReader {
    public IPR(byte[] payload) {
        super(payload);
    }
}
