package com.belsanex.cn.ganga.base;

/**
 * Told the outcome of a request; on success with a reader over the answer's payload.
 */
public interface IHttpListener {
    void response(boolean success, IPR reader, String message);
}
