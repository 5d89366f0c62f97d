/*
 * Copies a response body into an OutputStream. onRequest reads the decode flag and the close flag
 * from the request options. onResponse then picks a decoding stream if one is needed, copies with
 * a bounded or unbounded copy and a progress listener, and finally closes the decoder and, when
 * closeOutput is set, the output.
 */
package com.belsanex.cn.ganga.download;

import com.belsanex.cn.ganga.bridge.RequestTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * StreamDownloader 将回复的内容写入输出流
 */
public final class StreamDownloader extends ResponseHandler {
    /**
     * closeOutput from the constructor is only the default that onRequest passes to
     * getOptionOrDefault.
     */
    public StreamDownloader(OutputStream output, boolean closeOutput) {
        this.output = output;
        this.closeOutput = closeOutput;
    }

    @Override
    public final void onRequest(HttpURLConnection conn, DownloadRequest request, URL url) {
        decodeContent = (Boolean) request.getOptionOrDefault(DownloadRequest.KEY_DECODE_CONTENT, true);
        closeOutput = (Boolean) request.getOptionOrDefault(DownloadRequest.KEY_DECODE_CONTENT, closeOutput);
    }

    private OutputStream output;
    private boolean decodeContent;
    private boolean closeOutput;
    long writtenBytes;

    @Override
    public final void onResponse(HttpURLConnection conn) {
        InputStream decoder = null;
        try {
            String contentEncoding = conn.getContentEncoding();
            long contentLength = conn.getContentLength();
            InputStream input = conn.getInputStream();
            // A connection stream that is already a decoding stream is used as is, so it is not
            // wrapped twice.
            if (input instanceof GZIPInputStream
                    || input.getClass().getName().equals(BROTLI_STREAM_CLASS)) {
                decoder = input;
            } else if (contentEncoding != null && decodeContent) {
                contentEncoding = contentEncoding.trim().toLowerCase(Locale.ENGLISH);
                if (contentEncoding.equals(GZIP_ENCODING)) {
                    decoder = new GZIPInputStream(input);
                } else if (contentEncoding.equals(BROTLI_ENCODING)) {
                    try {
                        Class brotliStreamClass = Class.forName(BROTLI_STREAM_CLASS);
                        Constructor constructor
                                = brotliStreamClass.getConstructor(new Class[]{InputStream.class});
                        decoder = (InputStream) constructor.newInstance(new Object[]{input});
                    } catch (Exception e) {
                        throw new IOException("");
                    }
                } else if (contentEncoding.equals(UNSUPPORTED_ENCODING)) {
                    throw new IOException("");
                }
            }
            // The declared length bounds the copy only for undecoded bytes. For example, a gzip
            // body declaring 800 bytes is decoded and copied without that bound.
            if (contentLength >= 0 && decoder == null) {
                RequestTask.copyStream(input, contentLength, output, 4096, new StreamSizedProgressListener(this));
            } else {
                if (decoder == null) {
                    decoder = input;
                }
                RequestTask.copyStreamUnbounded(
                        decoder, output, 4096, new StreamProgressListener(this));
            }
        } catch (Throwable e) {
            // Rethrows unchanged, so IOExceptions leave onResponse without a throws clause.
            throw sneakyThrow(e);
        } finally {
            // When closeOutput is set, the output is closed after success and failure alike. When
            // it is clear, the output is left open.
            if (closeOutput && output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }
            // Closing a GZIPInputStream also closes the connection stream it wraps.
            if (decoder != null) {
                try {
                    decoder.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
