/*
 * Holds the SDK's hidden strings as public static byte arrays, which Utils.decode turns into text.
 * Each field is final, so the reference cannot change, but the array is one shared object for
 * every reader.
 */
package com.belsanex.cn.ganga.utils;

/**
 * The SDK's hidden strings. Their bytes are not given here, so each is empty.
 */
public final class StringTable {
    public static final byte[] ADAPTER_FACTORY_METHOD = {};
    public static final byte[] ASSET_DIR = {};
    public static final byte[] ASSET_MISSING = {};
    public static final byte[] ASSET_NAME = {};
    public static final byte[] CHARGE_TAG = {};
    public static final byte[] CONFIG_CLASS = {};
    public static final byte[] CREATE_TAG = {};
    public static final byte[] DEFAULT_FACTORY_CLASS = {};
    public static final byte[] DESTROY_TAG = {};
    public static final byte[] EXIT_TAG = {};
    public static final byte[] EXPAND_METHOD = {};
    public static final byte[] FEATURE_METHOD = {};
    public static final byte[] INIT_DONE = {};
    public static final byte[] INIT_LISTENER_METHOD = {};
    public static final byte[] LOAD_SDK_FAILED = {};
    public static final byte[] LOGIN_FAILED_TAG = {};
    public static final byte[] LOGIN_SUCCESS_TAG = {};
    public static final byte[] LOGIN_TAG = {};
    public static final byte[] LOGOUT = {};
    public static final byte[] LOGOUT_TAG = {};
    public static final byte[] NO_LISTENER = {};
    public static final byte[] ON_ACTIVITY_RESULT = {};
    public static final byte[] ON_CONFIGURATION_CHANGED = {};
    public static final byte[] ON_NEW_INTENT = {};
    public static final byte[] ON_PAUSE = {};
    public static final byte[] ON_REQUEST_PERMISSIONS_RESULT = {};
    public static final byte[] ON_RESUME = {};
    public static final byte[] ON_STOP = {};
    public static final byte[] PAY_EXTEND = {};
    public static final byte[] PAY_EXTEND_ERROR = {};
    public static final byte[] PAY_EXTEND_METHOD = {};
    public static final byte[] PAY_EXTEND_MISSING = {};
    public static final byte[] PAY_TAG = {};
    public static final byte[] SDK_CLASS = {};
    public static final byte[] SDK_CLASS_MISSING = {};
    public static final byte[] SDK_CREATE_DONE = {};
    public static final byte[] SDK_CREATE_METHOD = {};
    public static final byte[] SDK_CREATE_MISSING = {};
    public static final byte[] SDK_DESTROY_METHOD = {};
    public static final byte[] SDK_DESTROY_MISSING = {};
}
