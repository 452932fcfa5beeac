package com.zenlelix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Util {

    /**
     * Decodes the image at path, re-encodes it as PNG and returns Base64 text, or null when the
     * file is missing or not an image. PNG is lossless, so the quality value 60 has no effect.
     */
    public static String encode(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
        byte[] code = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
        return new String(code);
    }

    /**
     * Returns null if encoding throws.
     */
    public static String inEncode(byte[] inputByte) {
        String in = null;
        try {
            in = Base64.encodeToString(inputByte, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }
}
