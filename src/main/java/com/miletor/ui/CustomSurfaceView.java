package com.miletor.ui;

/*
 * Written for this build from its caller (BubbleViewController); it stands in for the missing
 * com.miletor.ui.CustomSurfaceView. Despite the name it is a plain View drawing in onDraw, which
 * also draws under test (a SurfaceView's own canvas is not available there).
 */

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The bubble game's play area. It holds word circles, scatters them over its area without
 * overlap (one circle per cell of a grid, cells in shuffled order), draws them and, while active,
 * reports the index of a touched circle to its CircleClickListener.
 */
public class CustomSurfaceView extends View {

	private final List<WordCircle> wordCircles = new ArrayList<WordCircle>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private CircleClickListener circleClickListener;
	private float dpiFactor = 1;
	private boolean active;

	public CustomSurfaceView(Context context) {
		this(context, null);
	}

	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDPIFactor(float dpiFactor) {
		this.dpiFactor = dpiFactor;
	}

	public void setCircleClickListener(CircleClickListener listener) {
		circleClickListener = listener;
	}

	/**
	 * Adds a circle at the end of getWordCircles(). The word is drawn centred in one line, so
	 * gravity does not change it.
	 */
	public void addWordCircle(String text, Typeface typeface, float fontSize, int gravity, float dpiFactor, int argbColor) {
		wordCircles.add(new WordCircle(text, typeface, fontSize, dpiFactor, argbColor));
		placeCircles();
		invalidate();
	}

	public List<WordCircle> getWordCircles() {
		return wordCircles;
	}

	/** Taps are reported only while active. */
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeCircles();
	}

	/**
	 * Picks the column count that gives the largest square cell for all circles, then puts each
	 * circle at a random spot inside its own cell, shrunk to the cell if it is too big for it.
	 */
	private void placeCircles() {
		int n = wordCircles.size();
		int w = getWidth(), h = getHeight();
		if (n == 0 || w <= 0 || h <= 0) {
			return;
		}
		int cols = 1;
		float cell = 0;
		for (int c = 1; c <= n; c++) {
			float size = Math.min(w / (float) c, h / (float) ((n + c - 1) / c));
			if (size > cell) {
				cell = size;
				cols = c;
			}
		}
		int rows = (n + cols - 1) / cols;
		float cellW = w / (float) cols, cellH = h / (float) rows;
		List<Integer> cells = new ArrayList<Integer>();
		for (int i = 0; i < cols * rows; i++) {
			cells.add(i);
		}
		Collections.shuffle(cells, random);
		for (int i = 0; i < n; i++) {
			WordCircle c = wordCircles.get(i);
			c.radius = Math.min(c.maxRadius, cell / 2);
			int col = cells.get(i) % cols, row = cells.get(i) / cols;
			c.x = col * cellW + c.radius + random.nextFloat() * (cellW - 2 * c.radius);
			c.y = row * cellH + c.radius + random.nextFloat() * (cellH - 2 * c.radius);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (WordCircle c : wordCircles) {
			c.draw(canvas, paint, 4 * dpiFactor);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!active || event.getAction() != MotionEvent.ACTION_DOWN) {
			return active;
		}
		// The last drawn circle is on top, so it is tested first.
		for (int i = wordCircles.size() - 1; i >= 0; i--) {
			if (wordCircles.get(i).contains(event.getX(), event.getY())) {
				if (circleClickListener != null) {
					circleClickListener.circleClicked(i);
				}
				invalidate();
				break;
			}
		}
		return true;
	}
}
