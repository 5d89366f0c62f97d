/*
 * Appends big-endian values to a byte array that grows as needed, and each writer returns this so
 * calls chain. size counts the bytes written so far. Multi-byte writers are built from writeByte,
 * high byte first.
 */
package com.belsanex.cn.ganga.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable big-endian byte buffer; ByteReader reads what it writes.
 */
public final class ByteBuffer2 {
    private byte[] data = new byte[64];
    private int size;

    private void ensure(int n) {
        if (size + n > data.length) {
            // Capacity doubles, or jumps straight to the exact need when doubling is too small. At
            // size 60 of 64 with 10 more bytes, the new capacity is max(128, 70) = 128. Writing
            // 200 bytes into an empty 64-byte buffer gives max(128, 200) = 200.
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + n));
        }
    }

    public ByteBuffer2 writeByte(int v) {
        ensure(1);
        // Only the low 8 bits of v are kept.
        data[size++] = (byte) v;
        return this;
    }

    public ByteBuffer2 writeShort(int v) {
        // 0x1234 is written as 0x12 then 0x34; bits above 16 are dropped.
        return writeByte(v >> 8).writeByte(v);
    }

    public ByteBuffer2 writeInt(int v) {
        return writeShort(v >> 16).writeShort(v);
    }

    public ByteBuffer2 writeLong(long v) {
        return writeInt((int) (v >> 32)).writeInt((int) v);
    }

    /**
     * The string as UTF-8 after its length in prefixBytes bytes (1, 2 or 4).
     */
    public ByteBuffer2 writeString(String s, int prefixBytes) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // Any prefixBytes other than 1 or 2 gives a 4-byte prefix. The prefix holds the UTF-8 byte
        // count, not the char count.
        if (prefixBytes == 1) {
            writeByte(b.length);
        } else if (prefixBytes == 2) {
            writeShort(b.length);
        } else {
            writeInt(b.length);
        }
        return write(b);
    }

    public ByteBuffer2 write(byte[] b) {
        return write(b, 0, b.length);
    }

    public ByteBuffer2 write(byte[] b, int off, int len) {
        ensure(len);
        System.arraycopy(b, off, data, size, len);
        size += len;
        return this;
    }

    /**
     * Overwrites two bytes already in the array without calling ensure or changing size. offset +
     * 1 must therefore lie inside the written bytes.
     */
    public void writeShortAt(int v, int offset) {
        data[offset] = (byte) (v >> 8);
        data[offset + 1] = (byte) v;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(data, 0, size);
    }

    /**
     * Returns the count of bytes written, not the free space left.
     */
    public int remaining() {
        return size;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, size);
    }
}
