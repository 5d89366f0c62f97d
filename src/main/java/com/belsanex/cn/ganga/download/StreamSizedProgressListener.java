package com.belsanex.cn.ganga.download;

import com.belsanex.cn.ganga.utils.ProgressListener;

/**
 * Counts the bytes a StreamDownloader has written for a response of known length.
 */
final class StreamSizedProgressListener implements ProgressListener {
    private final StreamDownloader owner;

    StreamSizedProgressListener(StreamDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int bytes) {
        owner.writtenBytes += bytes;
    }
}
