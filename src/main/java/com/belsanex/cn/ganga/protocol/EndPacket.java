package com.belsanex.cn.ganga.protocol;

/**
 * Message 0 with an empty body: the end of a request.
 */
public final class EndPacket extends RequestMessage {

    public EndPacket() {
        super(0);
    }
}
