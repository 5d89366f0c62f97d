/*
 * Adds each byte count it is told to its FileDownloader's downloadedBytes, so the downloader's
 * total grows with every chunk written; it keeps no count of its own.
 */
package com.belsanex.cn.ganga.download;

import com.belsanex.cn.ganga.utils.ProgressListener;

/**
 * Counts the bytes a FileDownloader has written.
 */
final class FileProgressListener implements ProgressListener {
    private final FileDownloader owner;

    FileProgressListener(FileDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int bytes) {
        owner.downloadedBytes += bytes;
    }
}
