/*
 * Base for messages whose body accumulates in a ByteBuffer2 created on first request. writeBody
 * runs prepare, then writes the header with the body length, then the body bytes.
 */
package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.utils.ByteBuffer2;

public abstract class RequestMessage extends OutgoingMessage {
    private ByteBuffer2 writer;

    public RequestMessage(int messageId) {
        super(messageId);
    }

    public final ByteBuffer2 getWriter() {
        if (writer == null) {
            writer = new ByteBuffer2();
        }
        return writer;
    }

    @Override
    public final void writeBody(ByteBuffer2 buffer) {
        prepare();
        // A message that never asked for its writer is sent as a header with length 0 and no body.
        if (writer == null) {
            writeHeader(buffer, 0);
            return;
        }
        // The length is writer.remaining(); for example, a 10-byte body gives a header length of
        // 10 followed by those 10 bytes.
        writeHeader(buffer, writer.remaining());
        buffer.write(writer.toByteArray());
    }
}
