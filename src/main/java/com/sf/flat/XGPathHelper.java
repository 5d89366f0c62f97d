package com.sf.flat;

import android.content.Context;

import com.sf.flat.support.utils.FileUtils;
import com.sf.flat.support.utils.XFramework;

import java.io.File;

/**
 * The hall's folders, in the app's files under xgame (the same whichever screen asks): download
 * (what updates fetch) and document (what they unpack; home/index.html is the downloaded home page).
 */
public class XGPathHelper {
    public static int GameID = 0;

    private static File root(Context context) {
        return new File(context.getFilesDir(), "xgame");
    }

    public static String getDownLoadPath() {
        return new File(root(XFramework.getApplicationContext()), "download").getAbsolutePath();
    }

    public static String getDocumentPath() {
        return new File(root(XFramework.getApplicationContext()), "document").getAbsolutePath();
    }

    public static File getHomeDir() {
        return new File(getDocumentPath(), "home");
    }

    /**
     * The home page: the downloaded one once present, else def.
     *
     * @param asUrl the downloaded page as a file:// URL, else as a path
     */
    public static String getHomePath(String def, boolean asUrl) {
        File index = new File(getHomeDir(), "index.html");
        if (!index.isFile()) {
            return def;
        }
        return asUrl ? "file://" + index.getAbsolutePath() : index.getAbsolutePath();
    }

    /**
     * Deletes what updates fetched and unpacked.
     */
    public static void clearAll(Context context) {
        FileUtils.deleteAll(root(context));
    }
}
