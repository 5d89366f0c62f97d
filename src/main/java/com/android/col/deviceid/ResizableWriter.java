/*
 * A growable byte writer with the same varint, int and length-prefixed string encodings as
 * ByteWriter, plus raw byte appends. size is the next write index. The second constructor wraps an
 * existing array and starts writing at start. writeString goes through writeVarint32 and
 * writeBytes, and each of these calls ensureCapacity before touching the array.
 */
package com.android.col.deviceid;

public class ResizableWriter {
    public byte[] buffer;
    public int start;
    public int size;
    /**
     * Growth is decided by comparing size plus the pending byte count against this value, not
     * against buffer.length.
     */
    public int capacity;

    public boolean bigEndian;
    public boolean growable;

    public ResizableWriter() {
        buffer = null;
        start = 0;
        size = 0;
        capacity = 0;
        bigEndian = true;
        growable = true;
    }

    /**
     * With capacity 0, the base becomes 1024 and is doubled, so a small first write allocates 2048
     * bytes. A write larger than capacity grows to capacity + sz + sz/2, for example 1024 + 3000 +
     * 1500 = 5524. The copy keeps bytes [0, size), including any prefix before start.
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

    /**
     * An empty array writes nothing and leaves buffer as it was.
     */
    public void writeBytes(byte[] b) {
        int len = b.length;
        if (len == 0)
            return;
        ensureCapacity(len);
        System.arraycopy(b, 0, buffer, size, len);
        size += len;
    }

    /**
     * Because capacity drives growth, it must not exceed buffer.length, or writes can run past the
     * array before it grows.
     */
    public ResizableWriter(byte[] buffer, int start, int capacity) {
        this.buffer = buffer;
        this.start = start;
        this.size = start;
        this.capacity = capacity;
        this.bigEndian = true;
        this.growable = true;
    }

    /**
     * For example, 1 writes 0x01, while -1 takes ten bytes because the shift is unsigned.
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

    public void writeString(String str) {
        byte[] bytes = null;
        try {
            // A null string becomes an empty array, so it is written as a single 0x00 length byte.
            bytes = Utf8Bytes.toUtf8Bytes(str);
        } catch (Exception e) {
            bytes = str.getBytes();
        }
        if (bytes == null)
            bytes = new byte[0];
        writeVarint32(bytes.length);
        writeBytes(bytes);
    }

    public void writeInt(int value) {
        ensureCapacity(4);
        // true writes the most significant byte first, which is big-endian order.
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
     * For example, 128 writes 0x80 0x01.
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
