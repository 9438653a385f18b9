package com.miletor.ui;

/*
 * Written for this build from its caller (OppositesViewController); it stands in for the missing
 * com.miletor.ui.MappingView.
 */

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The opposites game. Each pair is {word, opposite, native word, native opposite}; the words
 * stand in a left column, the opposites, shuffled, in a right one (more than ten pairs are split
 * into side-by-side sections, each shuffled on its own). The player taps or drags from a word to
 * an opposite: the right one stays linked and counts a success, a wrong one flashes red and
 * counts an error.
 */
public class MappingView extends View {

	public interface OnStateChangeListener {
		void onScoreChanged();

		void onGameCompleted();

		/** @param text the native words of the pair just linked */
		void onAnimationStarted(String text);

		void onAnimationEnded();
	}

	public interface OnExampleListener {
		void onExampleCompleted();
	}

	private static final int MAX_ROWS = 10;
	/** Share of a section's width each column takes; the lines run in the gap. */
	private static final float COLUMN = 0.38f;
	private static final int LINK_MS = 800;
	private static final int EXAMPLE_STEP_MS = 1500;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String[]> pairs;
	/** Pair index shown in each slot of the right column. */
	private int[] rightOrder;
	private boolean[] linked;
	private float textSize;
	private int selected = -1;
	private float dragX, dragY;
	private boolean dragging;
	/** The link being shown, -1 when none; input waits for it. */
	private int flashLeft = -1, flashRight;
	private boolean example;
	private int successCount, errorCount;
	private OnStateChangeListener stateListener;
	private OnExampleListener exampleListener;

	public MappingView(Context context) {
		this(context, null);
	}

	public MappingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		stateListener = listener;
	}

	public void setOnExampleListener(OnExampleListener listener) {
		exampleListener = listener;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	/** Starts a game with these pairs; the counts start at 0. */
	public void setData(List<String[]> pairs, Typeface typeface, float textSize) {
		this.pairs = pairs;
		this.textSize = textSize;
		paint.setTypeface(typeface);
		int n = pairs.size();
		linked = new boolean[n];
		rightOrder = new int[n];
		int per = perSection();
		for (int start = 0; start < n; start += per) {
			List<Integer> slots = new ArrayList<Integer>();
			for (int i = start; i < Math.min(n, start + per); i++) {
				slots.add(i);
			}
			Collections.shuffle(slots);
			for (int i = 0; i < slots.size(); i++) {
				rightOrder[start + i] = slots.get(i);
			}
		}
		selected = flashLeft = -1;
		example = false;
		successCount = errorCount = 0;
		invalidate();
	}

	/**
	 * Shows these pairs and links them one by one by itself (input is ignored meanwhile, nothing
	 * is counted), then tells the OnExampleListener.
	 */
	public void showExample(List<String[]> pairs, Typeface typeface, float textSize) {
		setData(pairs, typeface, textSize);
		example = true;
		exampleStep(0);
	}

	private void exampleStep(final int pair) {
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pair < pairs.size()) {
					link(pair, pair);
					exampleStep(pair + 1);
				} else {
					example = false;
					if (exampleListener != null) {
						exampleListener.onExampleCompleted();
					}
				}
			}
		}, EXAMPLE_STEP_MS);
	}

	/** Links the word of pair left to the opposite of pair right and shows the line a moment. */
	private void link(final int left, int right) {
		final boolean ok = left == right;
		selected = -1;
		flashLeft = left;
		flashRight = right;
		if (ok) {
			linked[left] = true;
		}
		if (!example) {
			if (ok) {
				successCount++;
			} else {
				errorCount++;
			}
			if (stateListener != null) {
				stateListener.onScoreChanged();
			}
		}
		if (ok && stateListener != null) {
			String[] p = pairs.get(left);
			stateListener.onAnimationStarted(p.length >= 4 ? p[2] + " - " + p[3] : p[0] + " - " + p[1]);
		}
		invalidate();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				flashLeft = -1;
				invalidate();
				if (stateListener == null) {
					return;
				}
				if (ok) {
					stateListener.onAnimationEnded();
				}
				if (!example && successCount == pairs.size()) {
					stateListener.onGameCompleted();
				}
			}
		}, LINK_MS);
	}

	private int perSection() {
		int sections = (pairs.size() + MAX_ROWS - 1) / MAX_ROWS;
		return Math.max(1, (pairs.size() + sections - 1) / Math.max(1, sections));
	}

	/** Where the word of a pair (left) or its opposite (right) is drawn. */
	RectF itemRect(int pair, boolean right) {
		int slot = pair;
		if (right) {
			while (rightOrder[slot] != pair) {
				slot = (slot + 1) % rightOrder.length;
			}
		}
		int per = perSection();
		float sectionWidth = getWidth() / (float) ((pairs.size() + per - 1) / per);
		float rowHeight = getHeight() / (float) per, pad = rowHeight * 0.1f, gap = sectionWidth * 0.03f;
		float left = (slot / per) * sectionWidth + (right ? sectionWidth * (1 - COLUMN) : 0);
		float top = (slot % per) * rowHeight;
		return new RectF(left + gap, top + pad, left + sectionWidth * COLUMN - gap, top + rowHeight - pad);
	}

	/** The unlinked pair whose word (left) or opposite (right) is at x, y, or -1. */
	private int hit(float x, float y, boolean right) {
		for (int p = 0; p < pairs.size(); p++) {
			if (!linked[p] && itemRect(p, right).contains(x, y)) {
				return p;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || pairs == null || example || flashLeft >= 0) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int p = hit(x, y, false);
			if (p >= 0) {
				selected = p;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = selected >= 0;
			dragX = x;
			dragY = y;
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			int right = hit(x, y, true);
			if (selected >= 0 && right >= 0) {
				link(selected, right);
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Draws here rather than in onDraw: the caller calls setWillNotDraw(true), and a view without
	 * a background then skips onDraw but still gets dispatchDraw.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pairs == null) {
			return;
		}
		for (int p = 0; p < pairs.size(); p++) {
			drawItem(canvas, p, false);
			drawItem(canvas, p, true);
			if (linked[p]) {
				drawLine(canvas, itemRect(p, false), itemRect(p, true), Color.rgb(0, 160, 0));
			}
		}
		if (flashLeft >= 0 && flashLeft != flashRight) {
			drawLine(canvas, itemRect(flashLeft, false), itemRect(flashRight, true), Color.RED);
		}
		if (dragging) {
			RectF from = itemRect(selected, false);
			paint.setColor(Color.BLUE);
			canvas.drawLine(from.right, from.centerY(), dragX, dragY, paint);
		}
	}

	private void drawItem(Canvas canvas, int pair, boolean right) {
		RectF r = itemRect(pair, right);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(linked[pair] ? Color.rgb(200, 240, 200)
				: !right && pair == selected ? Color.YELLOW : Color.LTGRAY);
		canvas.drawRect(r, paint);
		String text = pairs.get(pair)[right ? 1 : 0];
		float size = Math.min(textSize, r.height() * 0.7f);
		paint.setTextSize(size);
		float width = paint.measureText(text);
		if (width > r.width() * 0.95f) {
			paint.setTextSize(size * r.width() * 0.95f / width);
		}
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, r.centerX(), r.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
	}

	private void drawLine(Canvas canvas, RectF from, RectF to, int color) {
		paint.setColor(color);
		paint.setStrokeWidth(from.height() * 0.1f);
		canvas.drawLine(from.right, from.centerY(), to.left, to.centerY(), paint);
	}
}
