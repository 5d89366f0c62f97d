/*
 * Static helpers for UTF-8 conversion that return null for null input, plus a parser that turns
 * "host:port" text into an InetSocketAddress.
 */
package com.android.col.deviceid;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

public class Utf8Codec {
    public static Charset utf8 = Charset.forName("UTF-8");

    /**
     * Throws when offset and count reach outside bytes.
     */
    public static String decode(byte[] bytes, int offset, int count) {
        if (bytes == null)
            return null;
        return new String(bytes, offset, count, utf8);
    }

    public static byte[] encode(String s) {
        if (s == null)
            return null;
        return s.getBytes(utf8);
    }

    /**
     * Convert string in the format of "ip:port" to InetSocketAddress
     */
    public static InetSocketAddress parseSocketAddress(String address) {
        // Returns null for null input, for text that does not split into exactly two parts on ":",
        // and for a non-numeric or out-of-range port. ":8080" gives the wildcard address on port
        // 8080, while "host:80" makes InetSocketAddress try to resolve host.
        InetSocketAddress socketaddr = null;
        if (address == null) {
            return null;
        }
        String[] parts = address.split(":");
        if (parts == null || parts.length != 2 || parts[0] == null || parts[1] == null) {
            return null;
        }
        try {
            if (parts[0] == null || parts[0].isEmpty()) {
                socketaddr = new InetSocketAddress(Integer.parseInt(parts[1].trim()));
            } else {
                socketaddr = new InetSocketAddress(parts[0].trim(), Integer.parseInt(parts[1].trim()));
            }
        } catch (Exception e) {
            socketaddr = null;
        }
        return socketaddr;
    }
}
