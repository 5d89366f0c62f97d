package com.sf.flat.event;

/**
 * Events posted on RxBus.
 */
public class Events {

    /**
     * The page asks to share an image to WeChat: MainActivity lets the user pick one.
     */
    public static class WXShareEvent {
        /** 1 to a friend, 2 to the timeline */
        public final int type;
        /** the page's function answered with the share's result */
        public final String callback;

        public WXShareEvent(int type, String callback) {
            this.type = type;
            this.callback = callback;
        }
    }
}
