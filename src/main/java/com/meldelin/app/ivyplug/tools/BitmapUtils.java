package com.meldelin.app.ivyplug.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/**
	 * Decodes a resource scaled down toward the screen size. For example, a 2160x3840 image on a
	 * 1080x1920 screen gives ratios 2 and 2, so inSampleSize is 2.
	 */
	public static Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight and allocates no pixels.
		opt.inJustDecodeBounds=true;
		BitmapFactory.decodeResource(context.getResources(), resId, opt);
		int imageHeight = opt.outHeight;
		int imageWidth = opt.outWidth;
		int scaleX = Utils.sWidth(context);
		int scaleY = Utils.sHeight(context);
		int inSampleSize = 0;
		if (imageHeight > scaleY || imageWidth > scaleX) {
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) imageHeight / (float) scaleY);
			final int widthRatio = Math.round((float) imageWidth / (float) scaleX);
			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// RGB_565 uses two bytes per pixel and has no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable= true;
		opt.inSampleSize=inSampleSize;
		// Must be reset, or the second decode would again return no bitmap.
		opt.inJustDecodeBounds=false;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
	
	
	
	
}
