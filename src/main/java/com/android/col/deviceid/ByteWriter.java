package com.android.col.deviceid;

/**
 * Same layout and growth rules as ResizableWriter, without the preset-buffer constructor.
 */
public class ByteWriter {

    public byte[] buffer = null;
    public int start = 0;
    public int size = 0;
    public int capacity = 0;

    public boolean littleEndian = true;
    public boolean growable = true;

    public void writeString(String str) {
        byte[] a = null;
        try {
            // Utf8Codec.encode returns null for a null str, so a.length then throws a
            // NullPointerException.
            a = Utf8Codec.encode(str);
        } catch (Exception e) {
            a = str.getBytes();
        }
        writeVarint32(a.length);

        int len = a.length;
        // Does not call writeBytes, so a zero-length string still calls ensureCapacity(0), which
        // returns immediately.
        ensureCapacity(len);
        System.arraycopy(a, 0, buffer, size, len);
        size += len;
    }

    public void writeVarint(long value) {
        int c = 1;
        long temp = value >>> 7;
        while (temp != 0) {
            c++;
            temp = temp >>> 7;
        }
        ensureCapacity(c);
        for (int idx = 0; idx < c; idx++) {
            long b = value & 0x7F;
            buffer[size + idx] = (byte) (b | (idx == (c - 1) ? 0 : 0x80));
            value = value >>> 7;
        }
        size += c;
    }

    /**
     * The first allocation starts from 1024 and then doubles, or becomes capacity + 1.5 × sz when
     * sz alone exceeds capacity.
     */
    public void ensureCapacity(int sz) {
        if (!growable || sz <= 0)
            return;
        if (buffer == null || size + sz > capacity) {
            if (capacity == 0)
                capacity = 1024;
            if (sz > capacity) {
                int newCapacity = (capacity + sz + sz / 2);
                byte[] tmp = new byte[newCapacity];
                if (buffer != null)
                    System.arraycopy(buffer, 0, tmp, 0, size);
                buffer = tmp;
                capacity = newCapacity;
            } else {
                int newCapacity = capacity * 2;
                byte[] tmp = new byte[newCapacity];
                if (buffer != null)
                    System.arraycopy(buffer, 0, tmp, 0, size);
                buffer = tmp;
                capacity = newCapacity;
            }
        }
    }

    public void writeInt(int value) {
        ensureCapacity(4);
        // true means most significant byte first.
        if (littleEndian) {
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
     * The unsigned shift makes negative ints take 5 bytes.
     */
    public void writeVarint32(int value) {
        int c = 1;
        int temp = value >>> 7;
        while (temp != 0) {
            c++;
            temp = temp >>> 7;
        }
        ensureCapacity(c);
        for (int idx = 0; idx < c; idx++) {
            int b = value & 0x7F;
            buffer[size + idx] = (byte) (b | (idx == (c - 1) ? 0 : 0x80));
            value = value >>> 7;
        }
        size += c;
    }
}
