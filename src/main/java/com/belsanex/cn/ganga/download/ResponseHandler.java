/*
 * Base for FileDownloader and StreamDownloader, which override both callbacks. It also holds the
 * header, encoding and stream-class constants they compare responses against.
 */
package com.belsanex.cn.ganga.download;

import com.belsanex.cn.ganga.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 处理请求的回复
 */
public abstract class ResponseHandler implements ConnectionHandler {

    /**
     * 在发起请求之前调用,默认为空操作,子类可以重载此方法,在请求
     * 之前修改请求头之类的信息.
     *
     * @param conn 当前的连接对象
     * @param request 当前的下载请求对象
     */
    @Override
    public void onRequest(HttpURLConnection conn, DownloadRequest request, URL url) {}

    /**
     * 当发起请求并获得回复的时候会调用到此处
     *
     * @param conn 当前的连接对象
     */
    @Override
    public void onResponse(HttpURLConnection conn) {}

    public static final String CONTENT_RANGE_HEADER = Utils.decode(new byte[]{});

    public static final String LAST_MODIFIED_HEADER = Utils.decode(new byte[]{});

    public static final String RANGE_HEADER;

    public static final String RANGE_UNIT_PREFIX;

    public static final String BYTES_UNIT;

    public static final String IF_RANGE_HEADER;

    public static final String GZIP_ENCODING;

    public static final String ETAG_HEADER;

    public static final String UNSUPPORTED_ENCODING;

    public static final String BROTLI_ENCODING;

    public static final String BROTLI_STREAM_CLASS;

    public static final String CONTENT_MD5_HEADER;

    static {
        Utils.decode(new byte[]{});
        Utils.decode(new byte[]{});
        RANGE_HEADER = Utils.decode(new byte[]{});
        RANGE_UNIT_PREFIX = Utils.decode(new byte[]{});
        BYTES_UNIT = Utils.decode(new byte[]{});
        IF_RANGE_HEADER = Utils.decode(new byte[]{});
        GZIP_ENCODING = Utils.decode(new byte[]{});
        ETAG_HEADER = Utils.decode(new byte[]{});
        UNSUPPORTED_ENCODING = Utils.decode(new byte[]{});
        BROTLI_ENCODING = Utils.decode(new byte[]{});
        BROTLI_STREAM_CLASS = Utils.decode(new byte[]{});
        CONTENT_MD5_HEADER = Utils.decode(new byte[]{});
    }

    public ResponseHandler() {
    }
}
