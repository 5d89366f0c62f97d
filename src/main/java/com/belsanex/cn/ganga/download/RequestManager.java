package com.belsanex.cn.ganga.download;

/**
 * Turns requests into download tasks.
 */
public final class RequestManager {

    /**
     * Builds the task (which throws on a request it cannot take) and starts it when asked.
     */
    public DownloadHandle submit(DownloadRequest request, boolean start) {
        DownloadTask task = new DownloadTask(request);
        if (start) {
            task.start();
        }
        return task;
    }
}
