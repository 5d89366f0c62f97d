/*
 * Closes a resource, ignoring null and swallowing any Throwable that close throws.
 */
package com.sf.flat.support.utils;

import java.io.Closeable;

public class IOUtils {

    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
