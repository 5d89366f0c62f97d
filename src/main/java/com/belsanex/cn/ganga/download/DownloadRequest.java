/*
 * Describes one download: a URL, a target that DownloadTask maps to a response handler, a tag, a
 * state listener and an untyped options map keyed by the KEY_ constants. DownloadTask.applyHeaders
 * sends every option whose key does not start with "@" as a request header. Any such option must
 * therefore hold a String, since it is cast to String there.
 */
package com.belsanex.cn.ganga.download;

import com.belsanex.cn.ganga.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public final class DownloadRequest {

    public static final String KEY_NAME = Utils.decode(new byte[]{});

    public static final String KEY_BODY = Utils.decode(new byte[]{});

    public static final String KEY_RETRY_COUNT = Utils.decode(new byte[]{});

    public static final String KEY_BUFFER_SIZE = Utils.decode(new byte[]{});

    public static final String KEY_RESUME = Utils.decode(new byte[]{});

    public static final String KEY_PART_SUFFIX = Utils.decode(new byte[]{});

    public static final String KEY_META_SUFFIX = Utils.decode(new byte[]{});

    public static final String KEY_HOST = Utils.decode(new byte[]{});

    public static final String KEY_PRIORITY = Utils.decode(new byte[]{});

    public static final String KEY_TIMEOUT = Utils.decode(new byte[]{});

    public static final String KEY_RETRY_ENABLED = Utils.decode(new byte[]{});

    public static final String KEY_DECODE_CONTENT = Utils.decode(new byte[]{});

    static {
        Utils.decode(new byte[]{});
    }

    public String url;
    public Object target;
    public Object tag;
    public Map options = new HashMap();
    public StateListener listener;

    public DownloadRequest() {
    }

    public DownloadRequest(
            String url,
            Object target,
            StateListener listener,
            Object tag) {
        this.url = url;
        this.target = target;
        this.listener = listener;
        // Passing the NULL_TAG sentinel stores no tag, null is replaced by Utils.defaultTag(), and
        // any other tag is kept as given.
        this.tag = (tag == Utils.NULL_TAG) ? null : (tag == null ? Utils.defaultTag() : tag);
    }

    public final void setOption(final String key, Object value) {
        options.put(key, value);
    }

    public final Object getOption(final String key) {
        return options.get(key);
    }

    /**
     * An absent key and a key mapped to null both give defaultValue.
     */
    public final Object getOptionOrDefault(final String key, Object defaultValue) {
        Object ret = options.get(key);
        return ret == null ? defaultValue : ret;
    }

    /**
     * The options are copied into the clone's own map, so later setOption calls on either request
     * do not affect the other. The url, target, tag, listener and option values are shared
     * references.
     */
    @Override
    public final Object clone() {
        DownloadRequest ret = new DownloadRequest();
        ret.url = url;
        ret.target = target;
        ret.options.putAll(options);
        ret.tag = tag;
        ret.listener = listener;
        return ret;
    }
}
