/*
 * Robolectric tests that reach each lesson test through openTest, answer it through its views, and
 * check the counters, the saved score row on the scores tab and the database. They also cover the
 * numbers screens, the scores tab on its own, and the offline and unreachable-server paths.
 * Expected answers come from DatabaseAccessor.getWordListData through translations, so the tests
 * find the right option by its text, never by its position. setUp's recordPlayback(3100) returns
 * the list of data sources handed to the media player and makes each sound last 3.1 s of looper
 * time, which the number quizzes wait out with idleFor and runUntil. The activity field is set by
 * openTest or startWithLanguages and then read by view, text and click, so those helpers need one
 * of these calls first.
 */
package com.miletor.p50languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miletor.ui.CustomSurfaceView;
import com.miletor.utils.FileUtils;
import com.miletor.utils.db.DatabaseAccessor;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 10: the lesson tests, the numbers and the scores tab, run from MainActivity as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class LessonTestsJobsTest {

	/**
	 * The four answer views of multiple choice and fill-in-the-blank; an index 0–3 into this array
	 * is the option's position.
	 */
	private static final int[] OPTIONS = { R.id.option_one, R.id.option_two, R.id.option_three, R.id.option_four };
	/**
	 * The four answer views of the number quizzes; answerRound indexes it, with (option + 1) % 4
	 * as a wrong tap.
	 */
	private static final int[] NUMBERS = { R.id.text_view1, R.id.text_view2, R.id.text_view3, R.id.text_view4 };

	private MainActivity activity;
	private ContentServer server;
	/** What the media player was given to play, in order. */
	private List<DataSource> played;

	@Before
	public void setUp() {
		played = AppDriver.recordPlayback(3100); // a sound "plays" for 3.1 s of looper time
	}

	@After
	public void tearDown() {
		AppDriver.stop(server);
	}

	@Test
	public void multipleChoiceTenQuestionsScoreSavedAndShownOnTheScoresTab() throws Exception {
		// Playing the sound downloads its file, so the content server must run; audioFiles then
		// holds one file.
		server = AppDriver.serve();
		openTest("Multiple choice");
		AppDriver.waitFor(() -> text(R.id.title_text_view).equals("1/10"));
		Map<String, String> english = new HashMap<String, String>();
		// Maps German to a cleaned English text: digits and brackets are removed, the text is
		// trimmed and one trailing .!?: is dropped. For example "3 [three]" becomes "three" and
		// "Good day!" becomes "Good day", which is the form the options show.
		translations(1, 1).forEach((en, de) -> english.put(de, en.replaceAll("[0-9\\[\\]]", "").trim().replaceAll("[.!?:]$", "")));
		click(R.id.option_one);
		// An option tap before the sound or the text has been revealed is refused with this toast.
		assertEquals("Tap the text or the sound button first.", ShadowToast.getTextOfLatestToast());
		click(R.id.play_button);
		AppDriver.waitFor(() -> played.size() == 1);
		assertEquals(1, audioFiles().size());
		int success = 0;
		for (int q = 0; q < 10; q++) {
			// Revealing the text puts the German sentence in top_text_view, which is the key into
			// the english map.
			click(R.id.show_text_button);
			String expected = english.get(text(R.id.top_text_view));
			int pick = 0, green = -1;
			// On q == 0 the loop runs past options equal to the answer and stops at the first
			// wrong one; on later questions it runs past wrong ones and stops at the answer.
			while (text(OPTIONS[pick]).equals(expected) == (q == 0)) // the first question answered wrong
				pick++;
			click(OPTIONS[pick]);
			for (int i = 0; i < 4; i++)
				green = ((TextView) view(OPTIONS[i])).getCurrentTextColor() == 0xff007f00 ? i : green;
			assertEquals(expected, text(OPTIONS[green]));
			// Only the first question is checked for a wrong pick: it differs from the right index
			// and shows the other color.
			assertTrue(q > 0 || pick != green && ((TextView) view(OPTIONS[pick])).getCurrentTextColor() == 0xffff0000);
			success += pick == green ? 1 : 0;
			String next = (q + 2) + "/10";
			// After the tenth question there is no "11/10" title, so the name dialog ends the wait
			// instead.
			AppDriver.waitFor(() -> text(R.id.title_text_view).equals(next) || nameField() != null);
		}
		assertTrue(success >= 8); // 9, unless a wrong option reads like the right one
		assertEquals(Integer.toString(success), text(R.id.success_count));
		assertEquals(Integer.toString(10 - success), text(R.id.error_count));
		// An empty name is refused with a toast and the dialog stays open for the next attempt.
		saveAs("");
		assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
		assertSaved("Anna", success * 10 + " %");
		// The third column of the first score stored under "2" holds the shown percentage.
		assertEquals(success * 10 + " %", DatabaseAccessor.getScore("2").get(0)[2]);
	}

	@Test
	public void wordOrderingSentencesPutInOrderScoreSaved() throws Exception {
		openTest("Word order");
		ViewGroup board = (ViewGroup) view(R.id.relative_layout);
		AppDriver.waitFor(() -> board.getChildCount() > 0);
		Map<String, String> german = translations(1, 5);
		// The title reads "current/total"; the part after the slash is the number of sentences.
		int sentences = Integer.parseInt(text(R.id.title_text_view).split("/")[1]), words = 0;
		for (int s = 0; s < sentences; s++) {
			String target = german.get(text(R.id.top_text_view));
			String[] parts = target.split(" ");
			if (s == 0) { // the last word dragged first is refused and counted
				View early = AppDriver.find(board, Button.class, parts[parts.length - 1]);
				// A drop at y 100000 lands far below the word, on the sentence line; the word is
				// out of order, so it is refused, counted, and left visible.
				drop(early, 100000);
				assertEquals("1", text(R.id.error_count));
				assertEquals(View.VISIBLE, early.getVisibility());
			}
			for (int w = 0; w < parts.length; w++) {
				View button = AppDriver.find(board, Button.class, parts[w]);
				// the first word onto the answer area's edge; the touch's Y is the button's own
				float edge = board.getHeight() - view(R.id.bottom_layout).getHeight() - button.getHeight() - button.getTop();
				// The edge is the answer area's top in the button's own coordinates less the
				// button's height. Only the very first word is dropped there, to check that a drop
				// on the boundary is accepted.
				drop(button, s == 0 && w == 0 ? edge : 100000);
			}
			// Each placed word adds one to the success count, so the running total must match the
			// counter.
			words += parts.length;
			assertEquals(target, text(R.id.bottom_text_view));
			assertEquals(Integer.toString(words), text(R.id.success_count));
			if (s < sentences - 1) {
				AppDriver.waitFor(() -> view(R.id.next_button).getVisibility() == View.VISIBLE);
				click(R.id.next_button);
				assertEquals((s + 2) + "/" + sentences, text(R.id.title_text_view));
			}
		}
		AppDriver.waitFor(() -> nameField() != null);
		// One refused word gives words/(words + 1); for 20 words that is 2000/21 = 95.2, which
		// rounds to "95 %".
		assertSaved("Ben", Math.round(words * 100f / (words + 1)) + " %");
	}

	@Test
	public void bubblesPairsMatchedByTappingCirclesScoreSaved() throws Exception {
		openTest("Bubbles");
		CustomSurfaceView surface = (CustomSurfaceView) view(R.id.surface_view);
		AppDriver.waitFor(() -> surface.getWordCircles().size() > 0);
		Map<String, String> german = translations(1, 5);
		int circles = surface.getWordCircles().size(), pairs = circles / 2;
		// The circle count is odd, so one circle has no partner.
		assertTrue(circles >= 3 && circles % 2 == 1);
		// Circles come in pairs, an English text at an even index followed by its German text; the
		// values are read reflectively through circle().
		for (int k = 0; k + 1 < circles; k += 2)
			assertEquals(german.get(circle(surface, k, "text")), circle(surface, k + 1, "text"));
		// Tapping the first circle and then the unpaired last circle is a mismatch and counts one
		// error.
		tapCircle(surface, 0);
		tapCircle(surface, circles - 1);
		assertEquals("1", text(R.id.error_count));
		for (int k = 0; k + 1 < circles; k += 2) {
			// Each pair is tapped German first, so the match works in either order.
			tapCircle(surface, k + 1);
			tapCircle(surface, k);
		}
		assertEquals(Integer.toString(pairs), text(R.id.success_count));
		// One error over the pairs gives pairs/(pairs + 1); for 5 pairs that is 500/6 = 83.3,
		// shown as "83 %".
		assertSaved("Cleo", Math.round(pairs * 100f / (pairs + 1)) + " %");
	}

	@Test
	public void fillInTheBlankTilesCompleteTheSentencesScoreSaved() throws Exception {
		openTest("Fill in the blank");
		AppDriver.waitFor(() -> text(R.id.title_text_view).startsWith("1/"));
		Map<String, String> german = translations(1, 5);
		int sentences = Integer.parseInt(text(R.id.title_text_view).split("/")[1]);
		for (int s = 0; s < sentences; s++) {
			assertEquals((s + 1) + "/" + sentences, text(R.id.title_text_view));
			String target = german.get(text(R.id.top_text_view)), gapped = text(R.id.sentence_text_view);
			int right = -1, wrong = -1;
			// Filling the "_____" gap with each visible option's text finds the one that yields
			// the target; any other visible option is stored as wrong, the last one found winning.
			for (int i = 0; i < 4; i++)
				if (view(OPTIONS[i]).getVisibility() == View.VISIBLE)
					if (gapped.replace("_____", text(OPTIONS[i])).equals(target))
						right = i;
					else
						wrong = i;
			if (s == 0) {
				// A wrong tap counts one error and disables that option so it cannot be tapped
				// again.
				click(OPTIONS[wrong]);
				assertEquals("1", text(R.id.error_count));
				assertFalse(view(OPTIONS[wrong]).isEnabled());
			}
			click(OPTIONS[right]);
			assertEquals(target, text(R.id.sentence_text_view));
			assertEquals(Integer.toString(s + 1), text(R.id.success_count));
			// The looper time lets the screen move on to the next sentence before the loop reads
			// it.
			AppDriver.idleFor(2000);
		}
		assertSaved("Dora", Math.round(sentences * 100f / (sentences + 1)) + " %");
	}

	@Test
	public void learnNumbersListsTheNumbersAndATapPlaysItsFetchedAudio() throws Exception {
		server = AppDriver.serve();
		openTest("Numbers 1 to 100");
		AppDriver.tapRow(activity, "Learn the numbers");
		AppDriver.waitFor(() -> AppDriver.rowOf(activity, "3 [drei]") >= 0);
		// The learn list holds one row per number, 1 to 100.
		assertEquals(100, AppDriver.list(activity).getAdapter().getCount());
		// Row index 2 is number 3, showing both the German and the English text.
		assertTrue(AppDriver.texts(AppDriver.row(activity, 2)).containsAll(Arrays.asList("3 [drei]", "3 [three]")));
		AppDriver.tapRow(activity, "3 [drei]");
		// The file is not on storage yet, so the first tap fetches it and shows this toast.
		assertEquals("Downloading the audio file...", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor(() -> played.size() == 1);
		int toasts = ShadowToast.shownToastCount();
		AppDriver.tapRow(activity, "3 [drei]"); // now on the device: played without a download
		// No new toast is shown for the second tap.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList(numberSound("3"), numberSound("3")), played);
		// Only the file for 3 was fetched: (3 − 1) × 20 + 1 = 41 gives DE-B0041.mp3.
		assertEquals(Arrays.asList("DE-B0041.mp3"), audioFiles());
	}

	@Test
	public void numbersReadingAndListeningComprehensionTenRoundsScoresSaved() throws Exception {
		server = AppDriver.serve();
		openTest("Numbers 1 to 100");
		AppDriver.tapRow(activity, "Reading comprehension");
		AppDriver.waitFor(() -> text(R.id.title_text_view).equals("1/10"));
		Map<String, String> digits = new HashMap<String, String>();
		for (String german : translations(1, 100).values()) {
			// Splits a German entry such as "3 [drei]" into "drei" → "3", so the shown word leads
			// to its digit.
			Matcher m = Pattern.compile("(\\d+) \\[(.+)\\]").matcher(german);
			if (m.matches())
				digits.put(m.group(2), m.group(1));
		}
		for (int r = 0; r < 10; r++) {
			int option = -1;
			for (int i = 0; i < 4; i++)
				option = text(NUMBERS[i]).equals(digits.get(text(R.id.top_text_view))) ? i : option;
			answerRound(r, option, r == 0);
		}
		// With one wrong tap in the first round, the saved score is 10/11 = 90.9 %, which rounds
		// to "91 %".
		assertEquals("10", text(R.id.success_count)); // 10 of 11 taps right: 90.9, rounded
		assertSaved("Emil", "91 %");
		// After saving, the scores tab is showing; tab 0 brings back the numbers menu.
		activity.setCurrentTabIndex(0);
		AppDriver.tapRow(activity, "Listening comprehension");
		AppDriver.waitFor(() -> text(R.id.title_text_view).equals("1/10"));
		click(R.id.text_view1);
		// An answer tap is refused until the number's sound has been played.
		assertEquals("Listen to the sound first.", ShadowToast.getTextOfLatestToast());
		for (int r = 0; r < 10; r++) {
			int before = played.size(), heard = -1;
			click(R.id.top_image_button);
			runUntil(() -> played.size() > before);
			// 3200 ms is longer than the 3.1 s sound, so the sound has ended before the answer is
			// tapped.
			AppDriver.idleFor(3200);
			for (int i = 0; i < 4; i++)
				heard = numberSound(text(NUMBERS[i])).equals(played.get(before)) ? i : heard;
			// This time the wrong tap comes in the last round, so the error count and the 91 %
			// match the reading quiz.
			answerRound(r, heard, r == 9);
		}
		assertEquals("1", text(R.id.error_count));
		assertSaved("Emil", "91 %");
		// Both quizzes saved a score, so two rows exist under "2".
		assertEquals(2, DatabaseAccessor.getScore("2").size());
	}

	@Test
	public void scoresTabListsTheLearningLanguagesScoresDeletesAndShares() throws Exception {
		activity = AppDriver.startWithLanguages();
		// The fourth argument shows up as the page label of the row; "3" is shown as "031-040"
		// below.
		DatabaseAccessor.saveScore("Anna", "70 %", "2", "0");
		DatabaseAccessor.saveScore("Ben", "40 %", "2", "3");
		DatabaseAccessor.saveScore("Cleo", "100 %", "2", "6");
		DatabaseAccessor.saveScore("Omar", "90 %", "3", "1");
		activity.setCurrentTabIndex(2);
		// The score list loads asynchronously after the tab switch.
		AppDriver.waitFor(() -> AppDriver.rowOf(activity, "Anna") >= 0);
		// The stored date string is taken from the database, so the row and the share text can be
		// matched exactly.
		String date = DatabaseAccessor.getScore("2").get(0)[3];
		assertEquals(3, AppDriver.list(activity).getAdapter().getCount());
		// The score saved under "3" is not listed; only the three saved under "2" are.
		assertEquals(-1, AppDriver.rowOf(activity, "Omar"));
		assertEquals(Arrays.asList("031-040", "Ben", "40 %", date),
				AppDriver.texts(AppDriver.row(activity, "Ben")).subList(0, 4));
		AppDriver.row(activity, "Anna").findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Anna scored 70 % at " + date, share.getStringExtra(Intent.EXTRA_TEXT));
		AppDriver.row(activity, "Ben").findViewById(R.id.button_delete).performClick();
		assertTrue(AppDriver.dialogTexts().contains("Delete this score?"));
		// Confirming with yes removes the row and the database entry.
		AppDriver.dialogButton(activity.getString(android.R.string.yes)).performClick();
		assertEquals(Arrays.asList(-1, 2),
				Arrays.asList(AppDriver.rowOf(activity, "Ben"), DatabaseAccessor.getScore("2").size()));
		click(R.id.remove_all_button);
		// Declining keeps both remaining scores.
		AppDriver.dialogButton(activity.getString(android.R.string.no)).performClick();
		assertEquals(2, AppDriver.list(activity).getAdapter().getCount());
		click(R.id.remove_all_button);
		assertTrue(AppDriver.dialogTexts().contains("Delete all scores?"));
		AppDriver.dialogButton(activity.getString(android.R.string.yes)).performClick();
		// With no scores left, the empty text appears and the remove-all button is hidden.
		assertTrue(AppDriver.texts(AppDriver.screen(activity)).contains("You have no scores yet."));
		assertEquals(View.GONE, view(R.id.remove_all_button).getVisibility());
		assertEquals(0, DatabaseAccessor.getScore("2").size());
	}

	@Test
	public void numberSoundsMissingOfflineAskToGoOnlineQuizzesGoOnServerDownIsSaid() throws Exception {
		openTest("Numbers 1 to 100");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The network info is kept so it can be restored before the download attempt below.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (String quiz : Arrays.asList("Reading comprehension", "Listening comprehension")) {
			AppDriver.tapRow(activity, quiz);
			AppDriver.waitFor(() -> text(R.id.title_text_view).equals("1/10"));
			for (int r = 0; r < 2; r++) {
				if (quiz.startsWith("Listening"))
					click(R.id.top_image_button);
				// Offline the sound is skipped: each tap is judged at once, the right one moves on after its pause.
				for (int i = 0; i < 4 && !text(R.id.title_text_view).equals((r + 2) + "/10"); i++) {
					String errors = text(R.id.error_count);
					click(NUMBERS[i]);
					if (text(R.id.error_count).equals(errors)) { // right: shown while the pause runs, the main thread free
						assertEquals((r + 1) + "/10", text(R.id.title_text_view));
						assertFalse(text(R.id.bottom_text_view).isEmpty());
					}
					// 3000 ms lets the pause after a right answer run out, so the title can
					// advance before the next tap.
					AppDriver.idleFor(3000);
				}
				assertEquals((r + 2) + "/10", text(R.id.title_text_view));
			}
			// Each quiz run offline ends with this toast as its latest.
			assertEquals(activity.getString(R.string.message_go_online), ShadowToast.getTextOfLatestToast());
			activity.finish();
			// finish returns to the numbers menu, and the idle lets it show before the next row
			// tap.
			AppDriver.idle();
		}
		AppDriver.tapRow(activity, "Learn the numbers");
		AppDriver.waitFor(() -> AppDriver.rowOf(activity, "1 [eins]") >= 0);
		// Cleared so the next assertion sees only the toast from this tap.
		ShadowToast.reset();
		AppDriver.tapRow(activity, "1 [eins]");
		assertEquals(activity.getString(R.string.message_go_online), ShadowToast.getTextOfLatestToast());
		// Back online, the app tries the download, and the proxy below makes it fail.
		shadowOf(cm).setActiveNetworkInfo(online);
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "1"); // nothing listens there
			AppDriver.tapRow(activity, "1 [eins]");
			// The download fails on a background task, so the test polls for the failure toast.
			AppDriver.waitFor(() -> "The file could not be downloaded. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// Nothing was stored and nothing was played in the whole test.
		assertEquals(Arrays.asList(), audioFiles());
		assertEquals(Arrays.asList(), played);
	}

	/** Clicks the option until the round is won; clicks while the answer's sound plays are ignored. */
	private void answerRound(int round, int option, boolean oneWrongFirst) throws Exception {
		if (oneWrongFirst) {
			String errors = text(R.id.error_count);
			// (option + 1) % 4 is never option; for option 3 it wraps to 0.
			click(NUMBERS[(option + 1) % 4]);
			assertEquals(Integer.toString(Integer.parseInt(errors) + 1), text(R.id.error_count));
		}
		String next = (round + 2) + "/10";
		// Keeps tapping the right option, with looper time passing between tries, until the title
		// moves on or, after round ten, the name dialog appears.
		runUntil(() -> {
			if (text(R.id.title_text_view).equals(next) || nameField() != null)
				return true;
			click(NUMBERS[option]);
			return false;
		});
	}

	/** The sound of a number: every 20th lesson file, DE-B0001.mp3 for 1, DE-B0021.mp3 for 2. */
	private DataSource numberSound(String number) {
		// For 100 this gives 99 × 20 + 1 = 1981, that is DE-B1981.mp3.
		String name = String.format("DE-B%04d.mp3", (Integer.parseInt(number) - 1) * 20 + 1);
		return DataSource.toDataSource(FileUtils.getFiftyLangFile(name, activity).getAbsolutePath());
	}

	/** Menu1 → phrasebook → purchase dialog "Not now" → page 001-010 → lesson 1 → "Take a test" → test. */
	private void openTest(String test) throws Exception {
		activity = AppDriver.startWithLanguages();
		AppDriver.tapRow(activity, "Phrasebook");
		AppDriver.waitFor(() -> AppDriver.dialogButton("Not now") != null);
		AppDriver.dialogButton("Not now").performClick();
		AppDriver.waitFor(() -> AppDriver.dialogButton(activity.getString(android.R.string.no)) != null);
		AppDriver.dialogButton(activity.getString(android.R.string.no)).performClick(); // no lesson audio download
		// OK closes the message shown after declining the download.
		AppDriver.dialogButton(activity.getString(android.R.string.ok)).performClick();
		AppDriver.tapRow(activity, "001-010");
		// The page's lessons load asynchronously; "People" is lesson 1.
		AppDriver.waitFor(() -> AppDriver.rowOf(activity, "People") >= 0);
		AppDriver.tapRow(activity, "People");
		AppDriver.tapRow(activity, "Take a test");
		AppDriver.tapRow(activity, test);
	}

	/** English sentence → German sentence, lessons from..to of the sample data. */
	private static Map<String, String> translations(int from, int to) {
		Map<String, String> map = new HashMap<String, String>();
		// Keys are the English texts; an English text repeated in a later lesson overwrites the
		// earlier German.
		for (int sortNo = from; sortNo <= to; sortNo++)
			for (String[] row : DatabaseAccessor.getWordListData("1", "2", Integer.toString(sortNo), "EN", "DE"))
				map.put(row[0], row[1]);
		return map;
	}

	/** Enters the name; the test screen closes and the scores tab shows the new score of today. */
	private void assertSaved(String name, String score) throws Exception {
		saveAs(name);
		// Saving switches to tab index 2, the scores tab, with the tab header visible.
		assertEquals(2, activity.getCurrentTabIndex());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_header).getVisibility());
		AppDriver.waitFor(() -> AppDriver.rowOf(activity, name) >= 0);
		List<String> row = AppDriver.texts(AppDriver.row(activity, name));
		assertEquals(Arrays.asList("001-010", name, score), row.subList(0, 3));
		// The fourth column starts with today's date in yyyy-MM-dd form.
		assertTrue(row.get(3).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
	}

	private void saveAs(String name) {
		nameField().setText(name);
		// The dialog's OK button is found by its system string.
		AppDriver.pressDialogButton(activity.getString(android.R.string.ok));
	}

	private static EditText nameField() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null once the latest dialog is gone or dismissed; the quiz waits use this as the
		// end-of-test signal.
		return dialog == null || !dialog.isShowing() ? null
				: AppDriver.find(dialog.getWindow().getDecorView(), EditText.class, null);
	}

	private static List<String> audioFiles() {
		// Matches phrasebook audio names, DE-B plus four digits and .mp3.
		return Arrays.asList(FileUtils.getFileList((dir, name) -> name.matches("DE-B\\d{4}\\.mp3")));
	}

	/** Drags a word button down to y (in the button's own coordinates), onto the sentence line. */
	private static void drop(View word, float y) {
		// Only a down at (1, 1) and an up at (1, y) are sent, with no move events in between; the
		// view decides the drop from the up position.
		word.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		word.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
		AppDriver.idle();
	}

	private static Object circle(CustomSurfaceView surface, int index, String field) throws Exception {
		Object wordCircle = surface.getWordCircles().get(index);
		// Reads a private field of the circle object by name, such as "text", "x" or "y".
		Field f = wordCircle.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(wordCircle);
	}

	private static void tapCircle(CustomSurfaceView surface, int index) throws Exception {
		// The casts require the x and y fields to hold float values.
		float x = (Float) circle(surface, index, "x"), y = (Float) circle(surface, index, "y");
		// Only ACTION_DOWN is dispatched; the surface reacts to the down alone.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		AppDriver.idle();
	}

	/** Runs the main looper with its clock moving on (sounds end, delayed posts run) until the condition holds. */
	private static void runUntil(AppDriver.Condition condition) throws Exception {
		// At most 200 tries, each advancing 250 ms of looper time (50 s in all) and sleeping 20 ms
		// of real time so background tasks can post their results.
		for (int i = 0; i < 200 && !condition.holds(); i++) {
			AppDriver.idleFor(250);
			Thread.sleep(20);
		}
		// Fails the test if the condition never held within those tries.
		assertTrue(condition.holds());
	}

	private View view(int id) { return AppDriver.screen(activity).findViewById(id); }

	private String text(int id) { return ((TextView) view(id)).getText().toString(); }

	private void click(int id) {
		view(id).performClick();
		// Idling after the click runs whatever the click posted, so the next read sees the new
		// state.
		AppDriver.idle();
	}

}
