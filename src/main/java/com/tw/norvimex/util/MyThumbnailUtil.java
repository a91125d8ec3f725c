package com.tw.norvimex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class MyThumbnailUtil {

    /**
     * Returns a width by height thumbnail of the image file, or null if it cannot be decoded.
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
