/*
 * Loads a typeface from the app's assets by joining the folder and file name, then stores it
 * through reflection in Typeface's static sDefaultTypeface field; any exception is only printed.
 */
package com.custom.tab;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces the platform's default typefaces with a font from the assets.
 */
public class FontsOverride {

	public static void setDefaultFont(Context context, String assetsFontDir, String boldFontName) {
		try {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetsFontDir + boldFontName);
			Field field = Typeface.class.getDeclaredField("sDefaultTypeface");
			field.setAccessible(true);
			field.set(null, typeface);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
