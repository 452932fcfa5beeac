/*
 * Empties both cache directories recursively but keeps the directories themselves.
 */
package com.zenlelix.util;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /** Deletes the contents of the internal and external cache dirs. */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles gives null when the path isn't a readable directory, and that case is skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first, since File.delete fails on a non-empty directory.
            // Failed deletes are ignored.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }
}
