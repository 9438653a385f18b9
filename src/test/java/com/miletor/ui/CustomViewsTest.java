/*
 * Drives three custom views with synthetic touches and clicks, and records every listener callback
 * in the shared events list so that each test can compare the full sequence, in order, with the
 * expected one. Views are attached to a Robolectric activity through show, which runs the main
 * looper so that layout has happened before any coordinates are read. tap sends a DOWN/UP pair at
 * one point, and link uses two such taps to join an item in one column to an item in the other.
 */
package com.miletor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnotor.ui.NumberPicker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The custom views: a tapped circle reports its index, links are counted, the picker steps. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomViewsTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own activity and an empty
	 * events list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Holds Object so that circle indices (Integer) and text labels (String) can share one list;
	 * the assertions compare against Arrays.asList, so element types matter as well as order.
	 */
	private final List<Object> events = new ArrayList<Object>();

	@Test
	public void tapOnCircleReportsItsIndex() {
		CustomSurfaceView view = show(new CustomSurfaceView(activity));
		view.setCircleClickListener(new CircleClickListener() {
			@Override
			public void circleClicked(int index) {
				events.add(index);
			}
		});
		for (int i = 0; i < 3; i++) {
			// All three circles get the same font, size, gravity and colour, so they differ only
			// by word and by index.
			view.addWordCircle("word" + i, Typeface.DEFAULT, 20, Gravity.LEFT, 1, Color.BLUE);
		}
		WordCircle circle = view.getWordCircles().get(1);
		// Taps at the circle's own x and y; while the view is inactive this tap must produce no
		// callback.
		tap(view, circle.x, circle.y);
		assertEquals(Arrays.asList(), events); // not active yet
		view.setActive(true);
		// The same tap after activation reports index 1, the circle fetched from the list above.
		tap(view, circle.x, circle.y);
		assertEquals(Arrays.asList(1), events);
	}

	@Test
	public void mappingViewCountsRightAndWrongLinks() {
		MappingView view = show(new MappingView(activity));
		view.setOnStateChangeListener(new MappingView.OnStateChangeListener() {
			@Override public void onScoreChanged() { events.add("score"); }
			@Override public void onGameCompleted() { events.add("completed"); }
			@Override public void onAnimationStarted(String text) { events.add(text); }
			@Override public void onAnimationEnded() { events.add("ended"); }
		});
		List<String[]> pairs = new ArrayList<String[]>();
		pairs.add(new String[] { "big", "small", "groß", "klein" });
		pairs.add(new String[] { "hot", "cold", "heiß", "kalt" });
		pairs.add(new String[] { "old", "new", "alt", "neu" });
		// Each row holds four strings, and the German pair of the first row later appears in the
		// animation text.
		view.setData(pairs, Typeface.DEFAULT, 20);
		// Joins word 0 to opposite 0, which is a correct link, so the success count becomes 1.
		link(view, 0, 0);
		assertEquals(1, view.getSuccessCount());
		// Advances the main looper's clock by one second, so the animation the correct link
		// started can report its end before the next link is made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Word 1 paired with opposite 2 is a wrong link: the error count rises and the success
		// count stays at 1.
		link(view, 1, 2);
		assertEquals(1, view.getSuccessCount());
		assertEquals(1, view.getErrorCount());
		// Expected order: a score change for the hit, the animation text built from "groß" and
		// "klein" joined by " - ", its end, then a score change for the miss; "completed" is
		// absent because not every pair has been linked.
		assertEquals(Arrays.asList("score", "groß - klein", "ended", "score"), events);
	}

	@Test
	public void numberPickerStepsAndReportsOldAndNew() {
		NumberPicker picker = new NumberPicker(activity);
		// Values 5 to 7 take one label each, so value 7 is shown as "70".
		picker.setRange(5, 7, new String[] { "50", "60", "70" });
		// The current value is set before the listener is attached, so this change is not
		// recorded.
		picker.setCurrent(6);
		picker.setOnChangeListener(new NumberPicker.OnChangedListener() {
			@Override
			public void onChanged(NumberPicker p, int oldVal, int newVal) {
				events.add(oldVal + ">" + newVal);
			}
		});
		// Child 2 acts as the step-up control: this click moves 6 to 7 and is reported as "6>7",
		// while the second click at the maximum adds no event.
		picker.getChildAt(2).performClick();
		picker.getChildAt(2).performClick(); // already at max
		// Child 1 is read as the displayed label.
		assertEquals("70", ((TextView) picker.getChildAt(1)).getText().toString());
		assertEquals(Arrays.asList("6>7"), events);
	}

	private <V extends View> V show(V view) {
		activity.setContentView(view);
		// Runs pending main-looper work so the view is laid out before tests read circle positions
		// or item rectangles.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	private static void link(MappingView view, int word, int opposite) {
		// itemRect(index, false) gives a word's rectangle and itemRect(index, true) an opposite's;
		// tapping the centre of each makes a link.
		RectF from = view.itemRect(word, false), to = view.itemRect(opposite, true);
		tap(view, from.centerX(), from.centerY());
		tap(view, to.centerX(), to.centerY());
	}

	private static void tap(View view, float x, float y) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and event times are 0 and the meta state is 0; each action gets its own event,
			// which is recycled back to the pool once dispatched.
			MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
