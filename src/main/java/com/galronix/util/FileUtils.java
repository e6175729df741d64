/*
 * Gives callers a folder path ending in a separator, so a file name can be appended directly.
 * External storage is used when available, and internal storage otherwise.
 */
package com.galronix.util;

import android.content.Context;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * The app's external files folder dirName (internal files folder when no external storage is
     * mounted), created if needed, with a trailing separator so a file name can be appended.
     */
    public static String getExternalFilesDir(Context context, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        // getExternalFilesDir returns null when shared storage is not available, so the same
        // folder name is used under internal files instead.
        if (dir == null) dir = new File(context.getFilesDir(), dirName);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
