/*
 * Holds the resume metadata for one file download and reads it back from the owner's meta file.
 * loadMeta decodes fields in the same order FileDownloader.onResponse writes them: magic, URL,
 * total length, then a flag and a string each for last-modified, content MD5 and etag. It reports
 * success only if the reader recorded no error and the magic equals META_MAGIC.
 */
package com.belsanex.cn.ganga.download;

import com.belsanex.cn.ganga.utils.ByteReader;
import com.belsanex.cn.ganga.utils.CryptoUtils;

/**
 * 断点续传的元数据
 */
final class DownloadMeta {

    public String url;
    public boolean hasContentMd5;
    public String contentMd5;
    public boolean hasEtag;
    public String etag;
    public long totalLength;
    public boolean hasLastModified;
    public String lastModified;

    DownloadMeta(FileDownloader owner) {
        this.owner = owner;
    }

    final FileDownloader owner;

    /**
     * Any exception returns false, and fields read before the failure keep the partial values
     * already assigned.
     */
    public final boolean loadMeta() {
        try {
            byte[] src = CryptoUtils.readFile(owner.metaFile);
            ByteReader reader = new ByteReader(src);
            String magic = reader.readString(-1, 1);
            url = reader.readString(-1, 2);
            totalLength = reader.readLong();
            hasLastModified = (reader.readInt() == 1);
            lastModified = reader.readString(-1, 2);
            hasContentMd5 = (reader.readInt() == 1);
            contentMd5 = reader.readString(-1, 2);
            hasEtag = (reader.readInt() == 1);
            etag = reader.readString(-1, 2);
            return !reader.error
                    && magic != null && magic.equals(FileDownloader.META_MAGIC);
        } catch (Exception e) {
            return false;
        }
    }
}
