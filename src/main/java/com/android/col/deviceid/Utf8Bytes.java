/*
 * Converts a string to bytes with the platform default charset and returns an empty array for
 * null.
 */
package com.android.col.deviceid;

import java.nio.charset.Charset;

public class Utf8Bytes {

    static {
        Charset.forName("UTF-8");
    }

    public static byte[] toUtf8Bytes(String str) {
        if (str == null)
            return new byte[0];
        return str.getBytes();
    }

}
