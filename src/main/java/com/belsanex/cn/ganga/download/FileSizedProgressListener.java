package com.belsanex.cn.ganga.download;

import com.belsanex.cn.ganga.utils.ProgressListener;

/**
 * Counts the bytes a FileDownloader has written for a response of known length.
 */
final class FileSizedProgressListener implements ProgressListener {
    private final FileDownloader owner;

    FileSizedProgressListener(FileDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int bytes) {
        owner.downloadedBytes += bytes;
    }
}
