package com.belsanex.cn.ganga.helper;

public interface SFOnlineExitListener {
    /** The channel's exit dialog ended; isExit is true when the user chose to quit. */
    void onSDKExit(boolean isExit);

    /** The channel has no exit dialog: the game shows its own. */
    void onNoExiterProvide();
}
