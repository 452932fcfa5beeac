/*
 * Makes a downscaled JPEG copy of an image file, and later deletes all such copies.
 * compressImageUpload decodes with a power-of-two sample size, scales down any result still over
 * 800 px, and writes it into the folder chosen by cacheFolder. deleteCacheFile empties and removes
 * that same folder. On a failed decode or write, the caller gets the original path back, so a path
 * is always returned.
 */
package com.zenridor.www.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenlelix.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Compressed copies of images for upload, kept in a folder of the app's cache dir (Context from AppUtil). */
public class BitmapUtils {

    private static final int MAX_SIZE = 800;
    private static final String CACHE_FOLDER = "upload_cache";

    /** Decodes the image down to at most 800 px per side, writes it as a JPEG cache file and returns that file's path. */
    public static String compressImageUpload(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until both sides divided by it fit. For 3000x2000 it goes 1, then 2
        // (1500 is still too wide), then 4 (750x500). Failed bounds decoding leaves outWidth at
        // -1, so the loop stops at 1.
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        if (bitmap.getWidth() > MAX_SIZE || bitmap.getHeight() > MAX_SIZE) {
            // Keeps the aspect ratio: 1000x500 gives scale 0.8 and a result of 800x400.
            float scale = Math.min((float) MAX_SIZE / bitmap.getWidth(), (float) MAX_SIZE / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = cacheFolder();
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        return file.getAbsolutePath();
    }

    /** Deletes the folder of compressed copies. */
    public static void deleteCacheFile() {
        File dir = cacheFolder();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }

    /**
     * Prefers the external cache directory and falls back to the internal one when
     * getExternalCacheDir returns null.
     */
    private static File cacheFolder() {
        Context context = AppUtil.getContext();
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        return new File(cache, CACHE_FOLDER);
    }
}
