/*
 * An append-only byte buffer that writes the encodings ByteReader reads: unsigned base-128
 * varints, strings with a varint length prefix, and 32-bit ints. size is the next write index.
 * Each write calls ensureCapacity first, so the array is allocated on the first write. Only
 * buffer[0, size) holds written data.
 */
package com.android.col.deviceid;

public class ByteWriter {

    public byte[] buffer = null;
    public int start = 0;
    public int size = 0;
    public int capacity = 0;

    /**
     * When false, writeInt stores the bytes least significant first.
     */
    public boolean bigEndian = true;
    /**
     * When false, ensureCapacity never allocates or grows, so writes depend on buffer already
     * being large enough.
     */
    public boolean growable = true;

    public void writeString(String str) {
        byte[] bytes = null;
        try {
            // Utf8Codec.encode returns null for a null str, so bytes.length then throws a
            // NullPointerException.
            bytes = Utf8Codec.encode(str);
        } catch (Exception e) {
            // The fallback encodes with the platform default charset.
            bytes = str.getBytes();
        }
        writeVarint32(bytes.length);

        int len = bytes.length;
        ensureCapacity(len);
        System.arraycopy(bytes, 0, buffer, size, len);
        size += len;
    }

    /**
     * Counts the 7-bit groups with unsigned shifts, so any negative value takes 10 bytes. For
     * example, 300 becomes 0xAC 0x02.
     */
    public void writeVarint(long value) {
        int count = 1;
        long rest = value >>> 7;
        while (rest != 0) {
            count++;
            rest = rest >>> 7;
        }
        ensureCapacity(count);
        for (int idx = 0; idx < count; idx++) {
            long b = value & 0x7F;
            buffer[size + idx] = (byte) (b | (idx == (count - 1) ? 0 : 0x80));
            value = value >>> 7;
        }
        size += count;
    }

    /**
     * Grows when the pending sz bytes would pass capacity. The first call raises capacity from 0
     * to 1024 and then doubles it, so a small first write allocates 2048 bytes. A write larger
     * than capacity instead grows to capacity + sz + sz/2, for example 1024 + 3000 + 1500 = 5524.
     * The copy keeps bytes [0, size).
     */
    public void ensureCapacity(int sz) {
        if (!growable || sz <= 0)
            return;
        if (buffer == null || size + sz > capacity) {
            if (capacity == 0)
                capacity = 1024;
            if (sz > capacity) {
                int newCapacity = (capacity + sz + sz / 2);
                byte[] newBuffer = new byte[newCapacity];
                if (buffer != null)
                    System.arraycopy(buffer, 0, newBuffer, 0, size);
                buffer = newBuffer;
                capacity = newCapacity;
            } else {
                int newCapacity = capacity * 2;
                byte[] newBuffer = new byte[newCapacity];
                if (buffer != null)
                    System.arraycopy(buffer, 0, newBuffer, 0, size);
                buffer = newBuffer;
                capacity = newCapacity;
            }
        }
    }

    public void writeInt(int value) {
        ensureCapacity(4);
        if (bigEndian) {
            buffer[size + 0] = (byte) (value >> 24);
            buffer[size + 1] = (byte) (value >> 16);
            buffer[size + 2] = (byte) (value >> 8);
            buffer[size + 3] = (byte) (value);
        } else {
            buffer[size + 3] = (byte) (value >> 24);
            buffer[size + 2] = (byte) (value >> 16);
            buffer[size + 1] = (byte) (value >> 8);
            buffer[size + 0] = (byte) (value);
        }
        size += 4;
    }

    /**
     * Uses the same encoding as writeVarint but for an int, so negative values take 5 bytes.
     */
    public void writeVarint32(int value) {
        int count = 1;
        int rest = value >>> 7;
        while (rest != 0) {
            count++;
            rest = rest >>> 7;
        }
        ensureCapacity(count);
        for (int idx = 0; idx < count; idx++) {
            int b = value & 0x7F;
            buffer[size + idx] = (byte) (b | (idx == (count - 1) ? 0 : 0x80));
            value = value >>> 7;
        }
        size += count;
    }
}
