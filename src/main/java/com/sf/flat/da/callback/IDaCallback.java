package com.sf.flat.da.callback;

import org.json.JSONObject;

/**
 * What an ad source answers for one preload or play. closeType of onClose: 2 = completed or closed,
 * 3 = skipped, 4 = never started, 5 = load timeout while playing, 7 = shown but not finished or
 * failed, 8 = cannot be shown (bad state or parameter).
 */
public interface IDaCallback {
    void onStartPlay();

    void onLoadSuccess(JSONObject jsonAppInfo);

    void onLoadFail(String reason);

    void onClose(int closeType, String reason, JSONObject jsonAppInfo);

    void onClick();

    void onLoadNativeBaDataSuccess(String strBaData);
}
