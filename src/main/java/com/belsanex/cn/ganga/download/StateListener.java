package com.belsanex.cn.ganga.download;

/**
 * Receives a DownloadTask state value after the retry loop ends.
 */
public interface StateListener {

        /**
         * DownloadTask 状态改变时回调
         * 
         * @param state 当前状态
         */
        void onState(int state);
}
