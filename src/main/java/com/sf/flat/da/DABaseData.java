package com.sf.flat.da;

import com.sf.flat.da.callback.IDaCallback;

/**
 * Load and play state of one ad of a delegate. preloadCB waits for a preload, playCB for a play;
 * the subclasses load and show the ad.
 */
public class DABaseData {
    String codeId;
    int pid;
    IDaCallback preloadCB;
    IDaCallback playCB;
    boolean bLoading = false;
    boolean bReady = false;
    boolean bLandscape = false;
    boolean bShow = false;
    boolean bComplete = false;
    boolean bCancel = false;
    long loadTs = 0;
    /** Summary of the other cached ads of the type, sent with the play event. */
    public String preloadInfo;

    /**
     * True when the load started more than sec seconds ago (or never started).
     */
    boolean isExpired(int sec) {
        return System.currentTimeMillis() - loadTs > sec * 1000L;
    }

    void preload() {
    }

    void preload(int width, int height) {
    }

    void play() {
    }
}
