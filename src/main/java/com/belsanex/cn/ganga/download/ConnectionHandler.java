package com.belsanex.cn.ganga.download;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Prepares a connection before it is made and takes its response.
 */
public interface ConnectionHandler {
    void onRequest(HttpURLConnection conn, DownloadRequest request, URL url);

    void onResponse(HttpURLConnection conn);
}
