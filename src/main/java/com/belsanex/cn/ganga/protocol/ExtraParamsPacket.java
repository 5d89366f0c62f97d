package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.utils.ByteBuffer2;

/**
 * Message 5: the game's extra parameters, a 2-byte count and then the pairs the caller put in the
 * buffer (an int key and a string with a 2-byte length each).
 */
public final class ExtraParamsPacket extends OutgoingMessage {
    public int count;
    private final ByteBuffer2 buffer = new ByteBuffer2();

    public ExtraParamsPacket() {
        super(5);
    }

    public ByteBuffer2 getBuffer() {
        return buffer;
    }

    @Override
    public void writeBody(ByteBuffer2 out) {
        writeHeader(out, 2 + buffer.remaining());
        out.writeShort(count).write(buffer.toByteArray());
    }
}
