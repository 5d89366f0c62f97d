package com.belsanex.cn.ganga.download;

/**
 * A submitted download.
 */
public interface DownloadHandle {
    void start();
}
