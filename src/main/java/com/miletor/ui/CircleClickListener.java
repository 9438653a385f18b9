package com.miletor.ui;

/*
 * Written for this build from its caller (BubbleViewController); it stands in for the missing
 * com.miletor.ui.CircleClickListener.
 */

/** Told by CustomSurfaceView which of its word circles was tapped. */
public interface CircleClickListener {

	/** @param index the circle's position in CustomSurfaceView.getWordCircles() */
	void circleClicked(int index);
}
