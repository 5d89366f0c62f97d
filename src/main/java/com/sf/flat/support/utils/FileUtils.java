package com.sf.flat.support.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** Copies the folder src with all it holds into dst (made when missing); a missing src copies nothing. */
    public static void copyDir(File src, File dst) throws IOException {
        File[] children = src.listFiles();
        if (children == null) return;
        if (!dst.isDirectory() && !dst.mkdirs()) {
            throw new IOException("can't make " + dst);
        }
        for (File child : children) {
            File to = new File(dst, child.getName());
            if (child.isDirectory()) {
                copyDir(child, to);
            } else {
                copy(child, to);
            }
        }
    }

    private static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
    }

    /** Copies what is left of in to out; closes neither. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
