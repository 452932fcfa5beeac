/*
 * Loads URL images into an ImageView through Glide in one of three shapes: circle crop, centre
 * crop with rounded corners, or fit-centre. It also saves and decodes bitmaps. Each display call
 * starts an asynchronous Glide request tied to the given Context, while saveImageToGallery writes
 * the file on the calling thread.
 */
package com.zenlelix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GlideUtils {

    /**
     * Corner radius in dp, scaled by screen density; for example 8 × 2.625 gives 21 px, and the
     * int cast drops any fraction.
     */
    private static final int CORNER_DP = 8;

    public static void displayCircleImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /** Callers may pass a null Context or view (a banner holder before createView); then nothing loads. */
    public static void displayRoundConnerImg(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        int radius = (int) (CORNER_DP * context.getResources().getDisplayMetrics().density);
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image that
        // fills the view, not on the original bitmap.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius))))
                .into(imageView);
    }

    public static void displayVerticalImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.fitCenterTransform()).into(imageView);
    }

    /**
     * Writes the bitmap as a JPEG into the app's pictures dir and inserts it into MediaStore so the
     * gallery shows it. A null bitmap (failed download) is ignored.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used then.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // Creates the directory on first use; when it already exists the call does nothing.
        dir.mkdirs();
        // The millisecond timestamp gives each save a new file name and is also used as the
        // MediaStore title.
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the most detail; JPEG has no alpha channel, so transparency is
            // lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // MediaStore is not touched when the file could not be written.
            return;
        }
        try {
            // Registers the saved image with MediaStore under the timestamp name; a failure here
            // is only logged and the file stays on disk.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), name, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap bytes2Bimap(byte[] bytes) {
        // Null or empty input returns null without decoding; BitmapFactory also returns null for
        // bytes it cannot decode.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
