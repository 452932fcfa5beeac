/*
 * Turns text into a QR code bitmap with ZXing, optionally with a logo over its centre. The encoder
 * returns a BitMatrix already sized to the requested width and height. That matrix is copied pixel
 * by pixel into an ARGB bitmap, and the logo is then scaled and drawn on top.
 */
package com.zenridor.www.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRImageUtils {

    /** A width x height QR code of content; the logo, when not null, is drawn in the centre at a fifth of the size. Null on failure. */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H, the highest error correction, keeps the code readable with its centre covered
        // by the logo; margin 1 leaves a one-module quiet zone.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: pixel (x, y) sits at y * width + x, and set
                // modules are black.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int logoW = width / 5;
            // For a 500x500 code the logo becomes 100x100 and is drawn at (200, 200).
            int logoH = height / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, logoW, logoH, true);
            new Canvas(bitmap).drawBitmap(scaled, (width - logoW) / 2f, (height - logoH) / 2f, null);
        }
        return bitmap;
    }
}
