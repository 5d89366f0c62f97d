/*
 * Adds each byte count it is told to its StreamDownloader's writtenBytes, so the downloader's
 * total grows with every chunk written; it keeps no count of its own.
 */
package com.belsanex.cn.ganga.download;

import com.belsanex.cn.ganga.utils.ProgressListener;

/**
 * Counts the bytes a StreamDownloader has written.
 */
final class StreamProgressListener implements ProgressListener {
    private final StreamDownloader owner;

    StreamProgressListener(StreamDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int bytes) {
        owner.writtenBytes += bytes;
    }
}
