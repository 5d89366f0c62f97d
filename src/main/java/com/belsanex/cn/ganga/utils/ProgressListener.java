package com.belsanex.cn.ganga.utils;

/**
 * Told the number of bytes each time a copy moves some.
 */
public interface ProgressListener {
    void onProgress(int bytes);
}
