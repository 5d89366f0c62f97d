/*
 * Runnable that passes one state value to its holder's listener and swallows any Throwable, so a
 * failing listener cannot propagate into the thread that runs it.
 */
package com.belsanex.cn.ganga.download;

/**
 * 回调方法
 */
final class StateUpdateTask implements Runnable {

    StateUpdateTask(CallbackHolder owner, final int state) {
        this.owner = owner;
        this.state = state;
    }

    private CallbackHolder owner;
    private final int state;

    @Override
    public final void run() {
        try {
            owner.listener.onState(state);
        } catch (Throwable e) {
        }
    }
}
