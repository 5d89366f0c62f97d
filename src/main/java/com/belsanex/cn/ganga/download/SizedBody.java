package com.belsanex.cn.ganga.download;

/**
 * A request body that knows its length; negative when unknown.
 */
public interface SizedBody {
    long length();
}
