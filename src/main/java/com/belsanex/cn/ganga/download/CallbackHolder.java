package com.belsanex.cn.ganga.download;

/**
 * A request's listener and the tag given with it; a Handler tag is where the state is posted.
 */
final class CallbackHolder {
    final StateListener listener;
    final Object handler;

    CallbackHolder(StateListener listener, Object handler) {
        this.listener = listener;
        this.handler = handler;
    }
}
