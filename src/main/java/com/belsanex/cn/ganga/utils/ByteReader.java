package com.belsanex.cn.ganga.utils;

import java.nio.charset.StandardCharsets;

/**
 * Reads the big-endian layout of ByteBuffer2. Reading past the end sets error and gives 0 or null.
 */
public class ByteReader {
    private final byte[] data;
    private final int end;
    public int position;
    public boolean error;

    public ByteReader(byte[] data) {
        this(data, 0, data.length);
    }

    public ByteReader(byte[] data, int position, int length) {
        this.data = data;
        this.position = position;
        this.end = position + length;
    }

    private long read(int n) {
        if (error || n > remaining()) {
            error = true;
            return 0;
        }
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (data[position++] & 0xFF);
        }
        return v;
    }

    public int readInt() {
        return (int) read(4);
    }

    public int readUnsignedShort() {
        return (int) read(2);
    }

    public long readLong() {
        return read(8);
    }

    /**
     * A string of length bytes, or with length -1 one whose length comes first in prefixBytes bytes.
     */
    public String readString(int length, int prefixBytes) {
        if (length < 0) {
            length = (int) read(prefixBytes);
        }
        if (error || length > remaining()) {
            error = true;
            return null;
        }
        String s = new String(data, position, length, StandardCharsets.UTF_8);
        position += length;
        return s;
    }

    public void skip(int n) {
        position += n;
    }

    public int remaining() {
        return end - position;
    }
}
