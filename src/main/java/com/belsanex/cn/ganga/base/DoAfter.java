package com.belsanex.cn.ganga.base;

/**
 * Told how an order request ended.
 */
public interface DoAfter {
    void afterSuccess(SFOrder order);

    void afterFailed(String reason, Exception e);
}
