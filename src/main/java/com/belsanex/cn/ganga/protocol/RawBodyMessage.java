/*
 * Sends a prebuilt body under a caller-chosen message id; the body's bytes go into the writer at
 * construction, and prepare adds nothing.
 */
package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.utils.ByteBuffer2;

public final class RawBodyMessage extends RequestMessage {

    public RawBodyMessage(int messageId, ByteBuffer2 body) {
        super(messageId);
        getWriter().write(body.toByteArray());
    }

    @Override
    public void prepare() {
    }
}
