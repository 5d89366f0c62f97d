/*
 * Reads sequentially over the window [offset, offset + length) of a byte array, decoding base-128
 * varints, length-prefixed strings and big-endian 32-bit ints. Each read advances position.
 * Running past limit sets the error flag and returns 0 or "" instead of throwing. Nothing clears
 * the flag, so callers can check it once after a run of reads.
 */
package com.android.col.deviceid;

public class ByteReader {

    public byte[] buffer;
    public int position;
    public int limit;
    public boolean error;

    public ByteReader(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
        this.error = false;
    }

    public ByteReader() {
    }

    /**
     * The value is sign-extended: when the last byte has bit 0x40 set, every bit above the decoded
     * ones becomes 1. For example, the single byte 0x7F first gives 0x7F, then the fill from bit 7
     * upward makes it -1.
     */
    public long readVarint() {
        int shift = 0;
        long value = 0;
        while (position < limit) {
            byte b = buffer[position++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                if ((b & 0x40) != 0 && shift <= 56)
                    value |= ((long) -1) << (shift += 7);
                return value;
            }
            shift += 7;
        }
        error = true;
        return 0;
    }

    /**
     * This is the unsigned form. For example, 0xAC 0x02 decodes to 0x2C | (0x02 << 7) = 300.
     */
    public long readRawVarint() {
        int shift = 0;
        long value = 0;
        while (position < limit) {
            byte b = buffer[position++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0)
                return value;
            shift += 7;
        }
        error = true;
        return 0;
    }

    public String readString() {
        String result = "";
        // A zero or negative size returns "" and consumes only the length prefix.
        int size = (int) readRawVarint();
        if (size > 0) {
            if (size + position > limit) {
                error = true;
            } else {
                int i = 0;
                try {
                    // Decoding stops at the first zero byte, but position still skips all size
                    // bytes.
                    for (i = 0; i < size; i++)
                        if (buffer[position + i] == 0)
                            break;
                    result = Utf8Codec.decode(buffer, position, i);
                } catch (Exception ex) {
                    error = true;
                }
                position += size;
            }
        }
        return result;
    }

    public int readInt() {
        if (position + 4 > limit) {
            error = true;
            return 0;
        }
        position += 4;
        // The first byte is left unmasked, so its sign carries into bit 31 of the signed result.
        return ((buffer[position - 4] << 24) |
                ((buffer[position - 3] & 0xff) << 16) |
                ((buffer[position - 2] & 0xff) << 8) |
                (buffer[position - 1] & 0xff));
    }

    /**
     * Does nothing once error is set. The array b must hold at least size bytes.
     */
    public void readBytes(byte[] b, int size) {
        if (error) {
            return;
        }
        if (size + position > limit) {
            error = true;
            return;
        }
        System.arraycopy(buffer, position, b, 0, size);
        position += size;
    }
}
