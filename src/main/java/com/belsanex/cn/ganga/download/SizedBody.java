package com.belsanex.cn.ganga.download;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body that knows its length (negative when unknown) and writes itself.
 */
public interface SizedBody {
    long length();

    void writeTo(OutputStream output) throws IOException;
}
