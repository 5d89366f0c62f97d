package com.belsanex.cn.ganga.download;

/**
 * States of a download. The task sets IDLE, RUNNING, STOPPED, CONNECTED and COMPLETED; listeners
 * read the same values under the other names, so a good response (CONNECTED) is their done state.
 */
public final class RequestState {
    public static final int IDLE = 0;
    public static final int RUNNING = 1;
    public static final int CONNECTED = 2;
    public static final int COMPLETED = CONNECTED;
    public static final int STOPPED = 3;
    public static final int FAILED = 4;
    public static final int TIMEOUT = 5;
    public static final int CANCELLED = STOPPED;
    public static final int STATE_PROGRESS = RUNNING;
    public static final int STATE_DONE = COMPLETED;
    public static final int STATE_ERROR = FAILED;
    public static final int STATE_TIMEOUT = TIMEOUT;
    public static final int STATE_CANCELED = CANCELLED;
}
