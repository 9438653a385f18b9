package com.miletor.p50languages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.miletor.utils.Constants;
import com.miletor.utils.db.DatabaseAccessor;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: starts MainActivity as the program does, lets a test pass the licence callback
 * itself, and reads what the screen shows.
 */
public final class AppDriver {

	private AppDriver() { }

	/** Builds MainActivity on a fresh database (the accessor keeps its connection in a static field). */
	public static ActivityController<MainActivity> build() {
		DatabaseAccessor.closeDB();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	public static MainActivity start() {
		return build().get();
	}

	/** Starts the app and answers the licence callback with allow(), then waits for the tabs. */
	public static MainActivity startLicensed() throws Exception {
		return allow(start());
	}

	/** Dismisses the stand-in's refusal and answers the licence callback with allow() itself. */
	public static MainActivity allow(MainActivity activity) throws Exception {
		ShadowDialog.getLatestDialog().dismiss();
		Field field = MainActivity.class.getDeclaredField("mLicenseCheckerCallback");
		field.setAccessible(true);
		((LicenseCheckerCallback) field.get(activity)).allow();
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tab_header);
		waitFor(() -> tabs.getChildCount() > 0);
		return activity;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	public static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Taps view until the tap is taken, seen by shown() changing: a screen drops taps while an earlier tap's pause runs. */
	public static void tapUntilTaken(View view, Callable<Object> shown) throws Exception {
		Object before = shown.call();
		waitFor(() -> {
			if (shown.call() == before)
				view.performClick();
			return shown.call() != before;
		});
	}

	/** Starts the app behind the licence with DE to learn and EN spoken already chosen. */
	public static MainActivity startWithLanguages() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Constants.KEY_LEARNING_LANGUAGE_CODE, "DE")
				.putString(Constants.KEY_LEARNING_LANGUAGE_NAME, "Deutsch")
				.putString(Constants.KEY_USERS_SELECTED_LANGUAGE_CODE, "EN").commit();
		return startLicensed();
	}

	/** Starts the content server and points the JVM's HTTP proxy at it. */
	public static ContentServer serve() throws Exception {
		ContentServer server = ContentServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** Stops the content server, if there is one, and clears the JVM's HTTP proxy. */
	public static void stop(ContentServer server) {
		if (server != null)
			server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Lets the media player record each source it is asked to play; each sound lasts duration ms. */
	public static List<DataSource> recordPlayback(int duration) {
		List<DataSource> played = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(duration, 0);
		});
		return played;
	}

	/** The view of the screen on top of the selected tab. */
	public static View screen(MainActivity activity) {
		ViewAnimator tabs = (ViewAnimator) activity.findViewById(R.id.tab_content);
		return ((ViewAnimator) tabs.getCurrentView()).getCurrentView();
	}

	/** The list (R.id.list_view) of the top screen once its adapter is set, or null. */
	public static ListView list(MainActivity activity) throws Exception {
		waitFor(() -> { // screens fill their lists from a background task
			ListView list = (ListView) screen(activity).findViewById(R.id.list_view);
			return list == null || list.getAdapter() != null;
		});
		return (ListView) screen(activity).findViewById(R.id.list_view);
	}

	/** The view of item i as the list's adapter builds it. */
	public static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The view of row i of the top screen's list (these screens' rows listen for clicks themselves). */
	public static View row(MainActivity activity, int i) throws Exception {
		return row(list(activity), i);
	}

	/** The texts of all rows of the top screen's list, row after row. */
	public static List<String> rowTexts(MainActivity activity) throws Exception {
		List<String> out = new ArrayList<String>();
		ListView list = list(activity);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
			out.addAll(texts(row(list, i)));
		return out;
	}

	/** The position of the first row of the top screen's list whose texts contain label, or -1. */
	public static int rowOf(MainActivity activity, String label) throws Exception {
		ListView list = list(activity);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
			if (texts(row(list, i)).contains(label))
				return i;
		return -1;
	}

	/** The view of the first row of the top screen's list whose texts contain label. */
	public static View row(MainActivity activity, String label) throws Exception {
		int i = rowOf(activity, label);
		if (i < 0)
			throw new AssertionError("no row " + label + " in " + rowTexts(activity));
		return row(activity, i);
	}

	/** Taps the first row of the top screen's list whose texts contain label, then runs the main looper. */
	public static void tapRow(MainActivity activity, String label) throws Exception {
		row(activity, label).performClick();
		idle();
	}

	/** Presses back, then runs the main looper. */
	public static void back(MainActivity activity) {
		activity.onBackPressed();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper with its clock moved on by ms (sounds end, delayed posts run). */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The text of the TextView with the given id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of the shown views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (group instanceof ViewAnimator) {
				collect(((ViewAnimator) group).getCurrentView(), out);
				return;
			}
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), out);
		}
	}

	/** The texts of the latest dialog if it is showing, else an empty list. */
	public static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing())
			return new ArrayList<String>();
		return texts(dialog.getWindow().getDecorView());
	}

	/** The shown button with this text in the latest dialog if that is showing, else null. */
	public static Button dialogButton(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), Button.class, text);
	}

	/** Clicks the button with this text in the latest showing dialog, then runs the main looper. */
	public static void pressDialogButton(String text) {
		Button button = dialogButton(text);
		if (button == null)
			throw new AssertionError("no button " + text + " in " + dialogTexts());
		button.performClick();
		idle();
	}

	/** The first shown view of that type under view (a TextView with that text, if text is given), or null. */
	public static <T extends View> T find(View view, Class<T> type, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text)))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null)
				return found;
		}
		return null;
	}
}
