/*
 * Robolectric tests that drive MainActivity through the bilingual audio menu. They download the
 * one offered archive from a local content server and check its progress and extraction, then
 * list, play, pause and delete the extracted LESSONS_ files, and cover the running-download,
 * offline and no-lessons cases. setUp makes every recorded sound last 100 ms of looper time.
 * tearDown hands the server field to AppDriver.stop, and that field stays null in tests that never
 * call serve. The helpers rows, playing and label read what the screen shows, while lessonFiles
 * and write work on the app's storage directory through FileUtils.
 */
package com.miletor.p50languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miletor.utils.FileUtils;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 27/28 (issue 13): download a bilingual MP3 archive, then play and delete its lessons. */
@RunWith(RobolectricTestRunner.class)
public class BilingualMp3JobsTest {

	/**
	 * The only row the download list is expected to offer; tests tap it and build the "Downloading
	 * …" and "Extracting …" texts from it.
	 */
	private static final String ROW = "EN > DE  all 100 audios";
	/**
	 * Counts only files with the LESSONS_ prefix, so phrasebook audio such as DE-B0001.mp3 written
	 * by a test never shows up in lessonFiles.
	 */
	private static final FilenameFilter LESSONS = (dir, name) -> name.startsWith("LESSONS_");
	/**
	 * Set only by tests that call AppDriver.serve; tearDown receives it either way.
	 */
	private ContentServer server;

	@Before
	public void setUp() {
		// Every sound lasts 100 ms of looper time; the last step of the play test depends on this
		// when idleFor(100) lets the playing file end.
		AppDriver.recordPlayback(100);
	}

	@After
	public void tearDown() {
		AppDriver.stop(server);
	}

	@Test
	public void downloadJobFetchesThePairsZipWithProgressAndExtractsItsLessons() throws Exception {
		// The server must run before the download screen opens, because that screen loads its list
		// and later the archive from it.
		server = AppDriver.serve();
		MainActivity activity = openDownloads();
		assertEquals(Arrays.asList(ROW), rows(activity)); // tblLessonFileUrls DE/EN; no "-all.zip" parts
		AppDriver.row(activity, ROW).performClick();
		// Before the looper runs the task's answer: the label and the bar show the download.
		View screen = AppDriver.screen(activity);
		// Looked up once, before the download finishes, so the assertions after the wait check the
		// same bar that showed the progress.
		ProgressBar bar = (ProgressBar) screen.findViewById(R.id.progress_bar);
		assertEquals("Downloading " + ROW + "...", label(screen));
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Polls until the success dialog appears; the file checks below are valid only once
		// extraction has ended.
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("The files are downloaded and ready."));
		assertEquals(Arrays.asList("LESSONS_ENDE01.mp3", "LESSONS_ENDE02.mp3", "LESSONS_ENDE03.mp3"), lessonFiles());
		// The extracted second lesson has the byte length of the served file, so it was written in
		// full.
		assertEquals(522, FileUtils.getFiftyLangFile("LESSONS_ENDE02.mp3", activity).length());
		// The progress reached 100, which switched to extracting; then bar and label hide.
		assertEquals(100, bar.getProgress());
		// Read as the latest toast, so the extracting message must be the last toast of the whole
		// run.
		assertEquals("Extracting " + ROW + "...", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(null, label(screen));
		// No partial download or temporary file may remain once extraction has succeeded.
		assertEquals(0, FileUtils.getFileList((dir, name) -> name.endsWith(".part") || name.endsWith(".tmp")).length);
	}

	@Test
	public void playJobListsPairsThenPlaysPausesAndDeletesAfterConfirmation() throws Exception {
		MainActivity activity = AppDriver.startWithLanguages();
		// Three-byte files stand in place of extracted lessons; the ENAR file makes a second pair,
		// and DE-B0001.mp3 must be ignored by the lesson list.
		for (String name : new String[] {"LESSONS_ENDE01.mp3", "LESSONS_ENDE02.mp3", "LESSONS_ENDE03.mp3",
				"LESSONS_ENAR01.mp3", "DE-B0001.mp3"})
			write(activity, name);
		AppDriver.tapRow(activity, "Download bilingual audio files");
		AppDriver.tapRow(activity, "Listen");
		AppDriver.waitFor(() -> rows(activity).size() > 0);
		// Sorted before comparing, so the test does not depend on the order in which the app lists
		// the pairs.
		assertEquals(Arrays.asList("EN > AR", "EN > DE"), sorted(rows(activity)));
		AppDriver.tapRow(activity, "EN > DE");
		AppDriver.waitFor(() -> rows(activity).size() > 0);
		assertEquals(Arrays.asList("EN > DE  01.mp3", "EN > DE  02.mp3", "EN > DE  03.mp3"), sorted(rows(activity)));

		// The play button needs a looper pass before its background switches to the pause drawable
		// that playing() looks for.
		button(activity, "EN > DE  02.mp3", R.id.play_button).performClick();
		AppDriver.idle();
		assertEquals(Arrays.asList("EN > DE  02.mp3"), playing(activity));
		AppDriver.tapRow(activity, "EN > DE  02.mp3"); // the row does what its play button does: pause
		assertEquals(Collections.emptyList(), playing(activity));
		button(activity, "EN > DE  02.mp3", R.id.play_button).performClick(); // resume
		AppDriver.idle();
		assertEquals(Arrays.asList("EN > DE  02.mp3"), playing(activity));
		// Starting row 01 while 02 plays must leave exactly one row in the pause state.
		button(activity, "EN > DE  01.mp3", R.id.play_button).performClick(); // only one row plays
		AppDriver.idle();
		assertEquals(Arrays.asList("EN > DE  01.mp3"), playing(activity));

		// Delete asks first; Cancel keeps the file, OK removes file and row.
		button(activity, "EN > DE  01.mp3", R.id.del_button).performClick();
		AppDriver.idle();
		assertTrue(AppDriver.dialogTexts().contains("Delete the lesson file EN > DE  01.mp3?"));
		AppDriver.pressDialogButton("Cancel"); // android.R.string.no
		// Cancel leaves all three rows in place.
		assertEquals(3, rows(activity).size());
		assertTrue(FileUtils.getFiftyLangFile("LESSONS_ENDE01.mp3", activity).exists());
		button(activity, "EN > DE  01.mp3", R.id.del_button).performClick();
		AppDriver.idle();
		AppDriver.pressDialogButton("OK");
		assertEquals(Arrays.asList("EN > DE  02.mp3", "EN > DE  03.mp3"), sorted(rows(activity)));
		// Only the confirmed file is gone; the Arabic pair's file is untouched.
		assertEquals(Arrays.asList("LESSONS_ENAR01.mp3", "LESSONS_ENDE02.mp3", "LESSONS_ENDE03.mp3"), lessonFiles());
		// The deleted row was the one playing, so no row plays afterwards.
		assertEquals(Collections.emptyList(), playing(activity));

		// Deleting the row above the playing one keeps that row playing until its file ends.
		String above = rows(activity).get(0), played = rows(activity).get(1);
		button(activity, played, R.id.play_button).performClick();
		button(activity, above, R.id.del_button).performClick();
		AppDriver.idle();
		AppDriver.pressDialogButton("OK");
		assertEquals(Arrays.asList(played), playing(activity));
		// 100 ms of looper time equals the playback length set in setUp, so the file ends and the
		// row leaves the pause state.
		AppDriver.idleFor(100);
		assertEquals(Collections.emptyList(), playing(activity));
	}

	@Test
	public void whileADownloadRunsANewVisitShowsItAndASecondTapIsRefused() throws Exception {
		// A proxy that takes the request and never answers keeps the download running.
		ServerSocket gate = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// The standard http.proxyHost/http.proxyPort properties send HttpURLConnection traffic
		// through the listening socket.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(gate.getLocalPort()));
		try {
			MainActivity activity = openDownloads();
			AppDriver.tapRow(activity, ROW);
			// Waits for the download flag, so the finish and re-entry below happen while the
			// download is running.
			AppDriver.waitFor(() -> FileUtils.isDownloadingLessons());
			activity.finish(); // back to the MP3 menu, then in again
			AppDriver.tapRow(activity, "Download");
			AppDriver.waitFor(() -> rows(activity).size() > 0);
			// The new visit shows the running download's label even though this screen did not
			// start it.
			assertEquals("Downloading " + ROW + "...", label(AppDriver.screen(activity)));
			AppDriver.tapRow(activity, ROW);
			assertTrue(AppDriver.dialogTexts().contains("Another download is running. Please wait until it has finished."));
			AppDriver.pressDialogButton("OK");
			// The proxy hangs up: the failure is shown instead of success and the slot is free again.
			gate.accept().close();
			gate.close();
			// Both conditions are needed: the flag clears and the failure dialog is shown.
			AppDriver.waitFor(() -> !FileUtils.isDownloadingLessons() && !AppDriver.dialogTexts().isEmpty());
			assertFalse(AppDriver.dialogTexts().contains("The files are downloaded and ready."));
			assertEquals(null, label(AppDriver.screen(activity)));
			assertEquals(Collections.emptyList(), lessonFiles());
		} finally {
			// Runs again here so the socket is closed even when an assertion fails before the
			// close above.
			gate.close();
			// Cleared so that later tests connect without the proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void offlineTheDownloadShowsNoConnection() throws Exception {
		server = AppDriver.serve();
		MainActivity activity = openDownloads();
		// With no active network, the app's connectivity check reports offline before any request
		// is made.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppDriver.tapRow(activity, ROW);
		// The message is checked without a wait, so the offline case is decided on the tap itself.
		assertTrue(AppDriver.dialogTexts().contains("No internet connection."));
		assertEquals(null, label(AppDriver.screen(activity)));
		assertFalse(FileUtils.isDownloadingLessons());
		assertEquals(Collections.emptyList(), lessonFiles());
	}

	@Test
	public void withoutDownloadsTheLessonMenuSaysSoAndOkGoesBack() throws Exception {
		MainActivity activity = AppDriver.startWithLanguages();
		write(activity, "DE-B0001.mp3"); // phrasebook audio is no bilingual lesson
		AppDriver.tapRow(activity, "Download bilingual audio files");
		AppDriver.tapRow(activity, "Listen");
		// The lesson list loads asynchronously; the dialog appears only after that load finds no
		// LESSONS_ file.
		AppDriver.waitFor(() -> !AppDriver.dialogTexts().isEmpty());
		assertTrue(AppDriver.dialogTexts().contains("No lessons have been downloaded yet."));
		AppDriver.pressDialogButton("OK");
		// OK returns to the two-entry bilingual audio menu.
		assertEquals(Arrays.asList("Download", "Listen"), rows(activity));
	}

	/** Menu1 → bilingual audios → download, with its list loaded. */
	private static MainActivity openDownloads() throws Exception {
		MainActivity activity = AppDriver.startWithLanguages();
		AppDriver.tapRow(activity, "Download bilingual audio files");
		// The bilingual audio menu offers exactly these two entries before the download list is
		// opened.
		assertEquals(Arrays.asList("Download", "Listen"), rows(activity));
		AppDriver.tapRow(activity, "Download");
		// The download list fills asynchronously from the server; the helper returns only once it
		// has a row.
		AppDriver.waitFor(() -> rows(activity).size() > 0);
		return activity;
	}

	/** The row labels of the top screen's list (these rows listen for clicks themselves). */
	private static List<String> rows(MainActivity activity) throws Exception {
		List<String> out = new ArrayList<String>();
		ListView list = AppDriver.list(activity);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = AppDriver.texts(AppDriver.row(list, i));
			texts.removeAll(Arrays.asList("Play", "Delete")); // a lesson row's buttons
			// After the button labels are removed, the first remaining text is the row label, such
			// as "EN > DE  01.mp3".
			out.add(texts.get(0));
		}
		return out;
	}

	private static Button button(MainActivity activity, String label, int id) throws Exception {
		// The row is found by its label text, then the button by its id inside that row.
		return (Button) AppDriver.row(activity, label).findViewById(id);
	}

	/** Rows whose play button shows pause. */
	private static List<String> playing(MainActivity activity) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String label : rows(activity))
			if (shadowOf(button(activity, label, R.id.play_button).getBackground()).getCreatedFromResId() == R.drawable.button_bg_pause)
				out.add(label);
		return out;
	}

	/** The downloading/extracting label, or null when hidden. */
	private static String label(View screen) {
		TextView text = (TextView) screen.findViewById(R.id.downloading_lessons_label);
		// A hidden label yields null, so tests can assert that nothing is shown.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	private static List<String> lessonFiles() {
		// Sorted because File.list gives no guaranteed order.
		return sorted(Arrays.asList(FileUtils.getFileList(LESSONS)));
	}

	private static List<String> sorted(List<String> list) {
		// Returns a new sorted copy and leaves the given list unchanged.
		List<String> out = new ArrayList<String>(list);
		Collections.sort(out);
		return out;
	}

	private static void write(Context context, String name) throws Exception {
		FileOutputStream out = new FileOutputStream(FileUtils.getFiftyLangFile(name, context));
		// These tests check only the names and existence of such files, so three bytes are enough.
		out.write(new byte[] {1, 2, 3});
		out.close();
	}
}
