package com.miletor.p50languages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.preference.PreferenceManager;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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

	public static void stop(ContentServer server) {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The view of the screen on top of the selected tab. */
	public static View screen(MainActivity activity) {
		ViewAnimator tabs = (ViewAnimator) activity.findViewById(R.id.tab_content);
		return ((ViewAnimator) tabs.getCurrentView()).getCurrentView();
	}

	/** Clicks row position of the list with the given id on the top screen. */
	public static void clickRow(MainActivity activity, int listId, int position) {
		ListView list = (ListView) screen(activity).findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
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
}
