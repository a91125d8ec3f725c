package com.meldelin.creative.library.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meldelin.creative.library.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Decodes, scales and writes the pictures that ImageLoader shows and ImageManager compresses.
 */
public class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getSimpleName();

    /**
     * Decodes at the largest power-of-two reduction that keeps at least width x height; 0 in
     * either gives the full size. Null when the file is no picture.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Scales down, keeping the aspect ratio, to fit within maxWidth x maxHeight. Null when the
     * file is no picture.
     */
    public static Bitmap scaleBitmap(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = getBitmap(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Writes the bitmap as JPEG into dir, named after the source path. Returns the new file's
     * path, or "" when it could not be written.
     */
    public static String compressBitmap(Bitmap bitmap, String dir, String sourcePath) {
        File file = new File(dir, Integer.toHexString(sourcePath.hashCode()) + "_" + new File(sourcePath).getName() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString(), e);
            return "";
        }
    }
}
