/*
 * Callback that receives an initialisation result and a message, both as strings.
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineInitListener {
    void onResponse(String result, String msg);
}
