/*
 * Maps a download URL to a file in the public Downloads directory, using the text after the URL's
 * last '/' as the file name, and checks whether that file already exists.
 */
package com.lanrinex.zhimai.common.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {
    /**
     * Resolved once, when the class loads.
     */
    private static final String defaultSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    public static String getFileName(String url) {
        // Takes everything after the last '/', for example "a/b/c.apk" becomes "c.apk"; when there
        // is no '/', lastIndexOf returns -1 and the whole string is returned; any query string
        // stays in the name.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getPath(String url) {
        return defaultSavePath + File.separator + getFileName(url);
    }

    public static boolean isExist(String url) {
        // A null or empty URL counts as not downloaded.
        if (TextUtils.isEmpty(url)) return false;
        File file = new File(getPath(url));
        return file.exists();
    }
}
