package com.miletor.ui;

/*
 * Written for this build from its callers (BubbleViewController, DatabaseAccessor.getBubbleData);
 * it stands in for the missing com.miletor.ui.WordCircle.
 */

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * One word of the bubble game, drawn by CustomSurfaceView as a coloured circle with the word in
 * one line. States: 0 normal, 1 selected (ringed), 2 matched (the explosion bitmap in its place;
 * no longer tappable).
 */
public class WordCircle {

	static final int STATE_NORMAL = 0;
	static final int STATE_SELECTED = 1;
	static final int STATE_MATCHED = 2;

	/** Circle radius in dp, scaled by the dpi factor. */
	private static final float RADIUS_DP = 60;
	/** Share of the diameter a word may take. */
	private static final float TEXT_SHARE = 0.9f;

	private static Bitmap explotionBitmap;

	private final String text;
	private final Typeface typeface;
	private final float fontSize;
	private final int color;
	/** Radius wanted; the view may draw it smaller (radius) when it runs out of room. */
	final float maxRadius;
	float radius;
	float x, y;
	private int state = STATE_NORMAL;

	WordCircle(String text, Typeface typeface, float fontSize, float dpiFactor, int color) {
		this.text = text;
		this.typeface = typeface;
		this.fontSize = fontSize;
		this.color = color;
		maxRadius = radius = RADIUS_DP * dpiFactor;
	}

	public static void setExplotionBitmap(Bitmap bitmap) {
		explotionBitmap = bitmap;
	}

	/** Whether the text, in one line at this typeface and size, fits across a circle. */
	public static boolean isFitable(String text, Typeface typeface, float fontSize, float dpiFactor) {
		if (text == null) {
			return false;
		}
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(fontSize);
		return paint.measureText(text) <= 2 * RADIUS_DP * dpiFactor * TEXT_SHARE;
	}

	/** 0 normal, 1 selected, 2 matched. The view redraws after its listener returns. */
	public void setState(int state) {
		this.state = state;
	}

	boolean contains(float px, float py) {
		return state != STATE_MATCHED && (px - x) * (px - x) + (py - y) * (py - y) <= radius * radius;
	}

	void draw(Canvas canvas, Paint paint, float ringWidth) {
		if (state == STATE_MATCHED) {
			if (explotionBitmap != null) {
				canvas.drawBitmap(explotionBitmap, null, new RectF(x - radius, y - radius, x + radius, y + radius), null);
			}
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(x, y, radius, paint);
		if (state == STATE_SELECTED) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ringWidth);
			paint.setColor(Color.YELLOW);
			canvas.drawCircle(x, y, radius - ringWidth / 2, paint);
			paint.setStyle(Paint.Style.FILL);
		}
		paint.setColor(Color.WHITE);
		paint.setTypeface(typeface);
		// Shrinks the text with the circle when the view had to draw it smaller.
		paint.setTextSize(fontSize * radius / maxRadius);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
