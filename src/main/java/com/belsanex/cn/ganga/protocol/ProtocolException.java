package com.belsanex.cn.ganga.protocol;

/**
 * A response that does not follow the protocol.
 */
public class ProtocolException extends RuntimeException {
    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
