/*
 * OutputStream adapter that lets stream-based code append to a ByteBuffer2. The buffer grows on
 * demand, so a write never fails for lack of room.
 */
package com.belsanex.cn.ganga.utils;

import java.io.OutputStream;

/**
 * An OutputStream that appends to a ByteBuffer2.
 */
public final class ByteBuffer2OutputStream extends OutputStream {
    private final ByteBuffer2 buffer;

    public ByteBuffer2OutputStream(ByteBuffer2 buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(int b) {
        // writeByte keeps the low 8 bits, matching the OutputStream.write(int) contract.
        buffer.writeByte(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        buffer.write(b, off, len);
    }
}
