package com.belsanex.cn.ganga.utils;

import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * An OutputStream that puts into a ByteBuffer; writing past its limit throws BufferOverflowException.
 */
public final class ByteBufferOutputStream extends OutputStream {
    private final ByteBuffer buffer;

    public ByteBufferOutputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(int b) {
        buffer.put((byte) b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        buffer.put(b, off, len);
    }
}
