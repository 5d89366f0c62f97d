/*
 * Writes a response body to a target file and resumes from a partial file when saved metadata
 * allows. onRequest derives the part-file and meta-file paths from the target path plus suffix
 * options. If a resumable part file and matching metadata exist, it sets the IF_RANGE_HEADER and
 * RANGE_HEADER properties starting at the part file's length; otherwise it discards the part file.
 * onResponse must follow, reusing that state. It checks the status and validators, appends to or
 * recreates the part file, may save new metadata, optionally decodes the stream, copies it with a
 * progress listener and renames the part file onto the target.
 */
package com.belsanex.cn.ganga.download;

import com.belsanex.cn.ganga.bridge.RequestTask;
import com.belsanex.cn.ganga.utils.ByteBuffer2;
import com.belsanex.cn.ganga.utils.CryptoUtils;
import com.belsanex.cn.ganga.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * 文件下载处理
 */
public final class FileDownloader extends ResponseHandler {

    static final String META_MAGIC = Utils.decode(new byte[]{});

    public FileDownloader(File targetFile) {
        this.targetFile = targetFile;
    }

    @Override
    public final void onRequest(HttpURLConnection conn, DownloadRequest request, URL url) {
        try {
            urlString = url.toString();
            decodeContent = (Boolean) request.getOptionOrDefault(DownloadRequest.KEY_DECODE_CONTENT, true);
            partSuffix = (String) request.getOptionOrDefault(DownloadRequest.KEY_PART_SUFFIX, "");
            partFile = new File(targetFile.getAbsolutePath() + partSuffix);
            allowResume = (Boolean) request.getOptionOrDefault(DownloadRequest.KEY_RESUME, false);
            metaSuffix = (String) request.getOptionOrDefault(DownloadRequest.KEY_META_SUFFIX, "");
            metaFile = new File(targetFile.getAbsoluteFile() + metaSuffix);
            // With no part file there is nothing to resume, no range properties are set and the
            // whole body is requested.
            if (!partFile.exists()) {
                return;
            }
            // A directory or other non-file at the part path fails the request with IOException.
            if (!partFile.isFile()) {
                throw new IOException("");
            }
            downloadedBytes = partFile.length();
            // Metadata is consulted only for an empty part file or when resume is allowed.
            // Otherwise resuming stays false and the part file is deleted below, so a 500-byte
            // part file with resume off is discarded.
            if (downloadedBytes == 0 || allowResume) {
                meta = new DownloadMeta(this);
                // Resuming needs loadable metadata for the same URL string that carries an etag or
                // a content MD5, and the etag is preferred as the If-Range validator. For example,
                // a 4096-byte part file gives a range value of RANGE_UNIT_PREFIX followed by
                // "4096-".
                if (meta.loadMeta()
                        && meta.url.equals(url.toString())
                        && (meta.hasEtag || meta.hasContentMd5)) {
                    resuming = true;
                    conn.setRequestProperty(
                            IF_RANGE_HEADER,
                            meta.hasEtag ? meta.etag : meta.contentMd5);
                    conn.setRequestProperty(
                            RANGE_HEADER,
                            RANGE_UNIT_PREFIX + downloadedBytes + "-");
                } else {
                    meta = null;
                }
            }
            // Removing a part file that cannot be resumed means onResponse never appends to stale
            // bytes.
            if (!resuming) {
                partFile.delete();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The URL string stored in new metadata and compared against the stored one on later attempts.
     */
    private String urlString;

    private String partSuffix;
    private File partFile;
    File metaFile;
    private String metaSuffix;
    private File targetFile;
    private DownloadMeta meta;
    private boolean decodeContent;
    private boolean resuming;
    private boolean allowResume;
    /**
     * Bytes already on disk when copying starts: the part or target file length when appending,
     * and 0 for a fresh body.
     */
    long downloadedBytes;

    /**
     * True when there is no encoding, or when the value matches none of the three named encodings
     * exactly.
     */
    private static boolean isUncompressed(String contentEncoding) {
        return contentEncoding == null
                || (!contentEncoding.equals(GZIP_ENCODING)
                        && !contentEncoding.equals(BROTLI_ENCODING)
                        && !contentEncoding.equals(UNSUPPORTED_ENCODING));
    }

    private static long parseTotalLength(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        String valLc = contentRange.trim().toLowerCase(Locale.ENGLISH);
        if (!valLc.startsWith(BYTES_UNIT)) {
            return -1;
        }
        int slashPos = valLc.indexOf("/");
        if (slashPos < 0 || slashPos == valLc.length() - 1) {
            return -1;
        }
        String lengthStr = valLc.substring(slashPos + 1).trim();
        if (lengthStr.length() == 0) {
            return -1;
        }
        long ret = -1;
        try {
            ret = Long.parseLong(lengthStr);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public final void onResponse(HttpURLConnection conn) {
        FileOutputStream output = null;
        InputStream decoder = null;
        try {
            boolean createdFile = false;
            //获取response code，判断请求是否成功
            int responseCode = conn.getResponseCode();
            String contentEncoding = conn.getContentEncoding();
            // getContentLength returns -1 when the length is unknown or exceeds Integer.MAX_VALUE,
            // and such bodies take the unbounded copy below.
            long contentLength = conn.getContentLength();
            String etag = conn.getHeaderField(ETAG_HEADER);
            String lastModified = conn.getHeaderField(LAST_MODIFIED_HEADER);
            String contentMd5 = conn.getHeaderField(CONTENT_MD5_HEADER);
            // A 206 without a pending resume is taken as a partial body for the target itself and
            // appended to it, so the target must already exist as a file.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                if (!resuming) {
                    if (!targetFile.exists() || !targetFile.isFile()) {
                        throw new IOException("");
                    }
                    output = new FileOutputStream(targetFile, true);
                    downloadedBytes = targetFile.length();
                    createdFile = false;
                } else {
                    // A resumed 206 is kept only if the body is uncompressed and its length fits
                    // in the bytes still missing. The content-range total must equal the stored
                    // total, and any etag or last-modified sent must match the stored value. For
                    // example, a stored total of 10000 and a part file of 4000 allow a length of
                    // at most 6000 with a range total of 10000.
                    long totalLength = parseTotalLength(conn.getHeaderField(CONTENT_RANGE_HEADER));
                    boolean valid = (
                            isUncompressed(contentEncoding)
                                    && contentLength >= 0
                                    && contentLength <= meta.totalLength - partFile.length()
                                    && totalLength == meta.totalLength
                                    && (etag == null
                                            || (!meta.hasEtag || etag.equals(meta.etag)))
                                    && (lastModified == null
                                            || (!meta.hasLastModified || lastModified.equals(meta.lastModified)))
                            );
                    // On a mismatch both the part and meta files are deleted, so the next attempt
                    // starts from scratch.
                    if (!valid) {
                        metaFile.delete();
                        partFile.delete();
                        throw new IOException("");
                    }
                    output = new FileOutputStream(partFile, true);
                    downloadedBytes = partFile.length();
                    // createdFile marks that the part file, not the target, received the bytes and
                    // must be renamed at the end.
                    createdFile = true;
                }
            } else if (responseCode == HttpURLConnection.HTTP_OK) {
                // A 200 after range properties were sent carries the whole body, so the resume
                // state and its files are dropped.
                if (resuming) {
                    resuming = false;
                    meta = null;
                    partFile.delete();
                    metaFile.delete();
                }
                // Metadata is saved only when resume is allowed, the length is known and positive,
                // and the on-disk bytes match the response bytes (uncompressed, or decoding off).
                // An etag or content MD5 must also be present to validate a later resume.
                if (allowResume
                        && (isUncompressed(contentEncoding) || !decodeContent)
                        && contentLength > 0) {

                    boolean validMeta = (
                            (
                                    (contentMd5 != null && contentMd5.length() > 0)
                                    || (etag != null && etag.length() > 0)
                            )
                    );
                    if (validMeta) {
                        meta = new DownloadMeta(this);
                        meta.url = urlString;
                        meta.hasLastModified = (lastModified != null && lastModified.length() > 0);
                        meta.lastModified = lastModified;
                        meta.hasContentMd5 = (contentMd5 != null && contentMd5.length() > 0);
                        meta.contentMd5 = contentMd5;
                        meta.hasEtag = (etag != null && etag.length() > 0);
                        meta.etag = etag;
                        meta.totalLength = contentLength;
                        // 保存元数据,写入失败时删除元数据文件
                        try {
                            ByteBuffer2 writer = new ByteBuffer2();
                            writer.writeString(META_MAGIC, 1);
                            writer.writeString(meta.url, 2);
                            writer.writeLong(meta.totalLength);
                            writer.writeInt(meta.hasLastModified ? 1 : 0);
                            writer.writeString(meta.hasLastModified ? meta.lastModified : "", 2);
                            writer.writeInt(meta.hasContentMd5 ? 1 : 0);
                            writer.writeString(meta.hasContentMd5 ? meta.contentMd5 : "", 2);
                            writer.writeInt(meta.hasEtag ? 1 : 0);
                            writer.writeString(meta.hasEtag ? meta.etag : "", 2);
                            CryptoUtils.writeFile(writer.toByteArray(), metaFile);
                        } catch (Exception e) {
                            metaFile.delete();
                        }
                    }
                }
                // A new FileOutputStream without append truncates any existing part file.
                output = new FileOutputStream(partFile);
                downloadedBytes = 0;
                createdFile = true;
            } else {
                throw new IOException("");
            }
            InputStream input = conn.getInputStream();
            // A connection stream that is already a decoding stream is used as is, so it is not
            // decoded twice.
            if (input instanceof GZIPInputStream
                    || input.getClass().getName().equals(BROTLI_STREAM_CLASS)) {
                decoder = input;
            } else if (contentEncoding != null && decodeContent) {
                contentEncoding = contentEncoding.trim().toLowerCase(Locale.ENGLISH);
                if (contentEncoding.equals(GZIP_ENCODING)) {
                    decoder = new GZIPInputStream(input);
                } else if (contentEncoding.equals(BROTLI_ENCODING)) {
                    // The class named by BROTLI_STREAM_CLASS is loaded and built around input by
                    // reflection. If it is missing or fails to construct, the request fails with
                    // IOException.
                    try {
                        Class brotliStreamClass = Class.forName(BROTLI_STREAM_CLASS);
                        Constructor constructor =
                                brotliStreamClass.getConstructor(new Class[]{InputStream.class});
                        decoder = (InputStream) constructor.newInstance(new Object[]{input});
                    } catch (Exception e) {
                        throw new IOException("");
                    }
                } else if (contentEncoding.equals(UNSUPPORTED_ENCODING)) {
                    // UNSUPPORTED_ENCODING fails the request. Any other unrecognised encoding
                    // leaves decoder null, and the bytes are copied as received.
                    throw new IOException("");
                }
            }
            // The declared length bounds the copy only for undecoded bytes, because it counts the
            // encoded form. Decoded or unknown-length bodies use the unbounded copy.
            if (contentLength >= 0 && decoder == null) {
                RequestTask.copyStream(input, contentLength, output, 4096, new FileSizedProgressListener(this));
            } else {
                if (decoder == null) {
                    decoder = input;
                }
                RequestTask.copyStreamUnbounded(
                        decoder, output, 4096, new FileProgressListener(this));
            }
            // Closing before the rename flushes the part file. Nulling output stops the finally
            // block from closing it a second time.
            output.close();
            output = null;
            // The target is deleted first because File.renameTo can fail on some platforms when
            // the destination exists. A failed rename throws an IOException naming both paths.
            if (createdFile) {
                targetFile.delete();
                if (!partFile.renameTo(targetFile)) throw new IOException(partFile + " -> " + targetFile);
            }
            // The metadata is removed after success, so a later request does not try to resume a
            // finished file.
            metaFile.delete();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            // On failure the file and decoder are still closed, and errors while closing are
            // ignored so the original exception propagates.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }
            if (decoder != null) {
                try {
                    decoder.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Rethrows any Throwable unchanged, which lets IOExceptions leave onRequest and onResponse
     * even though they declare no checked exceptions.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
