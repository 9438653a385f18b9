package com.miletor.utils;

import android.graphics.Bitmap;

/**
 * Stand-in for the missing ImageUtils: scales bitmaps for the screens.
 */
public class ImageUtils {

	/** The bitmap scaled to width x height; null stays null, and a size of 0 leaves it as it is. */
	public static Bitmap getResizeImage(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
