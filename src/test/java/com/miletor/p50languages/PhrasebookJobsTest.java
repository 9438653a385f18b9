/*
 * Robolectric tests for the phrasebook reached from Menu1: the purchase dialog and free pages, the
 * lesson audio download and its cancel, a recorded purchase unlocking the pages, and the lesson
 * home. They also cover the word list, flash cards, record-and-compare, the did-you-know page, the
 * study plan tab, the rating and share prompts, and the offline and unreachable-server cases. The
 * helpers build on each other: openIndex waits for the purchase dialog, openFreePages declines it
 * and the audio download, openEntry walks to an entry of lesson 3, and openLesson joins the last
 * two. setUp keeps the list of played sources with each sound lasting 100 ms of looper time; tests
 * that fetch content start the server, and tearDown stops it.
 */
package com.miletor.p50languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewAnimator;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miletor.utils.FileUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;
import com.pelnenex.util.CPurchaseObserver;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

/** Jobs of the phrasebook (Menu1 → phrase book) and the study plan tab, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PhrasebookJobsTest {

	/**
	 * The question that offers the lesson audio download; tests wait for it before answering OK or
	 * Cancel.
	 */
	private static final String CONFIRM = "The audio files of these lessons are not on your device yet. Download them now?";
	/**
	 * The third lesson on page 001-010, the one openEntry opens.
	 */
	private static final String LESSON3 = "Getting to know others";
	/**
	 * Text color of a locked page row; unlocked rows show Color.BLACK.
	 */
	private static final int GREY = 0xFF999999;

	private List<DataSource> played;
	private ContentServer server;

	@Before
	public void setUp() {
		played = AppDriver.recordPlayback(100);
	}

	@After
	public void tearDown() {
		AppDriver.stop(server);
	}

	@Test
	public void lessonIndexUnlicensedOpensFreePagesAndDownloadsTheirAudio() throws Exception {
		server = AppDriver.serve();
		MainActivity act = openIndex();
		// The purchase dialog shows exactly these three buttons.
		assertEquals(List.of("Buy all languages", "Buy Deutsch", "Not now"), AppDriver.dialogTexts());
		// Kept because the download's progress runs in this same dialog and is read after it
		// closes.
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppDriver.pressDialogButton("Not now");
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains(CONFIRM));
		AppDriver.pressDialogButton("OK");
		AppDriver.waitFor(() -> !dialog.isShowing());
		// the progress ran in the same dialog up to the end
		assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("Extracting Deutsch..."));
		assertEquals(100, AppDriver.find(dialog.getWindow().getDecorView(), ProgressBar.class, null).getProgress());
		// The three free groups recorded in the download status hold 600 phrasebook files
		// together.
		assertEquals(600, FileUtils.getFileList((d, n) -> n.matches("DE-B\\d{4}\\.mp3")).length);
		assertTrue(FileUtils.getFiftyLangFile("DE-B1400.mp3", act).exists());
		// The download status is a JSON object keyed by group, with groups 0, 3 and 6 marked true.
		assertEquals("{\"0\":true,\"3\":true,\"6\":true}", Utils.getDownloadedLessonsStatus(prefs(), "DE").toString());
		assertEquals(List.of("001-010", "011-020", "021-030", "031-040", "041-050", "051-060", "061-070",
				"071-080", "081-090", "091-100"), rowTexts(act));
		for (int i = 0; i < 10; i++)
			assertEquals("page " + i, i % 3 == 0 && i < 9 ? Color.BLACK : GREY, pageColor(act, i));
		tapRow(act, "031-040");
		// A free page lists its ten lessons by number.
		assertEquals(IntStream.rangeClosed(31, 40).mapToObj(i -> "Lesson " + i).toList(), rowTexts(act));
		AppDriver.back(act);
		// a grey page brings the dialog back; with the groups on storage "not now" asks nothing more
		tapRow(act, "021-030");
		assertTrue(AppDriver.dialogTexts().contains("Buy Deutsch"));
		AppDriver.pressDialogButton("Not now");
		AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Dismissing leaves the page index showing, with 001-010 first.
		assertEquals("001-010", rowTexts(act).get(0));
	}

	@Test
	public void cancellingTheAudioDownloadLetsTheScreenSleepAgain() throws Exception {
		MainActivity act = openIndex();
		AppDriver.pressDialogButton("Not now");
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains(CONFIRM));
		AppDriver.dialogButton("OK").performClick(); // the progress shows before the looper runs the task's answer
		// The keep-screen-on flag is set while the download runs.
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		AppDriver.pressDialogButton("Cancel");
		assertTrue(AppDriver.dialogTexts().contains("The audio files were not downloaded. You can download them later from this screen."));
		// Cancelling clears the flag again.
		assertEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void buyGoesToTheBillingStandInAndARecordedPurchaseUnlocksEveryPage() throws Exception {
		MainActivity act = openIndex();
		AppDriver.pressDialogButton("Buy all languages");
		assertEquals("Connecting to the store for your purchase...", ShadowToast.getTextOfLatestToast());
		// Buying closes the purchase dialog but does not license the language by itself.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(Utils.isLicensed("DE"));
		assertEquals(GREY, pageColor(act, 1));
		// Calling the observer with the product id for "ALL" and true records the purchase the way
		// the store's answer would.
		new CPurchaseObserver(act).onPurchaseStateChange(Utils.getProductId("ALL"), true);
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains(CONFIRM)); // now every group is offered
		AppDriver.pressDialogButton("Cancel");
		// Cancel declines the download; OK closes the message that follows.
		AppDriver.pressDialogButton("OK");
		for (int i = 0; i < 10; i++)
			assertEquals(Color.BLACK, pageColor(act, i));
		tapRow(act, "011-020");
		// The unlocked page 011-020 lists lessons 11 to 20.
		assertEquals(List.of("Lesson 11", "Lesson 20"), List.of(rowTexts(act).get(0), rowTexts(act).get(9)));
	}

	@Test
	public void lessonListOpensTheLessonHomeWithItsRows() throws Exception {
		MainActivity act = openFreePages();
		tapRow(act, "001-010");
		assertEquals(List.of("People", "Family", LESSON3, "At school", "Countries and languages",
				"Reading and writing", "Numbers", "The time", "Days of the week", "Months"), rowTexts(act));
		tapRow(act, LESSON3);
		assertEquals(LESSON3, text(act, R.id.title_text_view));
		// The lesson home offers exactly these four entries.
		assertEquals(List.of("Word list", "Flash cards", "Take a test", "Did you know?"), rowTexts(act));
		tapRow(act, "Take a test");
		assertTrue(rowTexts(act).contains("Multiple choice"));
	}

	@Test
	public void wordListShowsTheRowsPlaysOneAndAllWithTheSavedPause() throws Exception {
		server = AppDriver.serve();
		MainActivity act = openLesson("Word list");
		// The word list of lesson 3 has 21 rows.
		assertEquals(21, rowTexts(act).size());
		assertEquals(List.of("3 [drei]", "Guten Tag!"), texts(act, R.id.top_word_text, 1, 4));
		assertEquals(List.of("3 [three]", "Good day!"), texts(act, R.id.bottom_word_text, 1, 4));
		assertEquals(List.of(""), texts(act, R.id.middle_word_text, 4)); // shown once the audio played
		// the file is not on storage: it is fetched from the content server, then played
		click(AppDriver.row(act, 4).findViewById(R.id.play_sound_button));
		assertEquals("Downloading the audio file...", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor(() -> played.contains(audio(act, "DE-B0044.mp3")));
		// After the sound played, row 4 also shows its middle text between the German and the
		// English.
		assertEquals(List.of("Guten Tag!", "goo-ten taag", "Good day!", "Play", "Record"), AppDriver.texts(AppDriver.row(act, 4)));
		click(view(act, R.id.button_settings));
		((SeekBar) view(act, R.id.seek_bar_pause_duration)).setProgress(100);
		assertEquals("1.0", text(act, R.id.current_value_pause_duration));
		click(view(act, R.id.button_save_pause_duration));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// The saved pause is stored as a float under PAUSE_DURATION_KEY.
		assertEquals(1.0f, prefs().getFloat("PAUSE_DURATION_KEY", 0), 0);
		// Back closes the settings panel and returns to the list with the play-all button.
		AppDriver.back(act);
		Button playAll = (Button) view(act, R.id.button_play_all);
		click(playAll);
		assertEquals("Stop", playAll.getText().toString());
		AppDriver.waitFor(() -> played.contains(audio(act, "DE-B0041.mp3")));
		int toasts = ShadowToast.shownToastCount(); // each next word is asked for with a download toast
		AppDriver.idleFor(100 + 1799); // the word ends, then 800 ms plus the saved 1.0 s pause
		// 100 + 1799 = 1899 ms is one short of 100 ms sound, 800 ms and 1000 ms pause, so the next
		// word has not been asked for yet.
		assertEquals(toasts, ShadowToast.shownToastCount());
		// The last millisecond reaches 1900, and the next word is requested.
		AppDriver.idleFor(1);
		AppDriver.waitFor(() -> played.contains(audio(act, "DE-B0042.mp3")));
		AppDriver.idleFor(100);
		// After DE-B0042 has played its 100 ms, the stop lands inside the pause.
		click(playAll); // stopped during the pause: the next word is not asked for
		AppDriver.idleFor(1800);
		// Only the toast for DE-B0042 was added; stopping prevented the request for a third word.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("Play all", playAll.getText().toString());
	}

	@Test
	public void aRingingCallStopsTheWordPlaying() throws Exception {
		server = AppDriver.serve();
		MainActivity act = openLesson("Word list");
		click(AppDriver.row(act, 4).findViewById(R.id.play_sound_button));
		AppDriver.waitFor(() -> played.contains(audio(act, "DE-B0044.mp3")));
		Field field = Utils.class.getDeclaredField("player");
		field.setAccessible(true);
		// Reads the static player field of Utils to check its state directly.
		MediaPlayer player = (MediaPlayer) field.get(null);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// the manifest's CallBroadcastReceiver takes each broadcast and registers its one PhoneListener
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE));
		act.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		AppDriver.idle();
		// The listener registered on the first broadcast.
		PhoneStateListener listener = telephony.getListener();
		act.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		AppDriver.idle();
		assertSame(listener, telephony.getListener()); // no second listener to handle the same call again
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
		AppDriver.idle();
		// A ringing call moves the player to END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void recordAndCompareRecordsThenReplaysTheRecordingAndTheLessonFile() throws Exception {
		server = AppDriver.serve();
		MainActivity act = openLesson("Word list");
		click(AppDriver.row(act, 4).findViewById(R.id.play_sound_button));
		AppDriver.waitFor(() -> played.contains(audio(act, "DE-B0044.mp3")));
		click(AppDriver.row(act, 4).findViewById(R.id.record_sound_button));
		assertEquals(List.of("Speak and compare", "Guten Tag!", "Good day!", "Record", "Stop", "Play"),
				AppDriver.texts(AppDriver.screen(act)));
		View start = view(act, R.id.start_button), stop = view(act, R.id.stop_button), replay = view(act, R.id.replay_button);
		// Before recording, neither stop nor replay can be tapped.
		assertFalse(stop.isEnabled() || replay.isEnabled());
		click(start);
		assertTrue(stop.isEnabled() && !start.isEnabled());
		click(stop);
		assertTrue(replay.isEnabled());
		// Robolectric's MediaRecorder writes no file; the replay plays the path the recorder was given
		click(replay);
		// The replay first plays the recording path.
		assertEquals(audio(act, "output.mp3"), played.get(played.size() - 1));
		AppDriver.idleFor(100);
		// After the recording's 100 ms the lesson file plays next.
		assertEquals(audio(act, "DE-B0044.mp3"), played.get(played.size() - 1));
	}

	@Test
	public void flashCardsStepRevealPlayAndToggleTheStudyPlan() throws Exception {
		server = AppDriver.serve();
		MainActivity act = openLesson("Flash cards");
		// Lesson 3 has 20 flash cards.
		AppDriver.waitFor(() -> text(act, R.id.title_text_view).equals("1/20"));
		assertEquals("3 [three]", text(act, R.id.top_text_view));
		click(view(act, R.id.previous_button)); // nothing before the first card
		assertEquals("1/20", text(act, R.id.title_text_view));
		for (int i = 0; i < 3; i++)
			click(view(act, R.id.next_button));
		// Card 4 shows its English text, with the German line still empty.
		assertEquals(List.of("4/20", "Good day!", ""), List.of(text(act, R.id.title_text_view),
				text(act, R.id.top_text_view), text(act, R.id.text_view_1)));
		click(view(act, R.id.show_text_button));
		assertEquals("Guten Tag!", text(act, R.id.text_view_1));
		click(view(act, R.id.show_text_plus_button));
		assertEquals("goo-ten taag", text(act, R.id.text_view_2));
		click(view(act, R.id.next_button));
		assertEquals("Thank you", text(act, R.id.top_text_view));
		assertEquals(View.INVISIBLE, view(act, R.id.show_text_plus_button).getVisibility()); // no extra line
		click(view(act, R.id.previous_button));
		// Going back to card 4 and playing it fetches and plays DE-B0044.mp3.
		click(view(act, R.id.play_button));
		AppDriver.waitFor(() -> played.contains(audio(act, "DE-B0044.mp3")));
		// The toggle adds the current card to the study plan.
		click(view(act, R.id.save_toggle_button));
		List<String[]> plan = DatabaseAccessor.getStudyPlan("DE", "EN");
		assertEquals(1, plan.size());
		assertEquals(List.of("Guten Tag!", "2004", "Good day!"), Arrays.asList(plan.get(0)).subList(0, 3));
		// A second toggle removes the card again.
		click(view(act, R.id.save_toggle_button));
		assertEquals(0, DatabaseAccessor.getStudyPlan("DE", "EN").size());
	}

	@Test
	public void studyPlanTabListsNewestFirstPlaysDeletesAndFollowsFlashCards() throws Exception {
		server = AppDriver.serve();
		MainActivity act = openLesson("Flash cards");
		tab(act, 1);
		AppDriver.waitFor(() -> AppDriver.texts(AppDriver.screen(act)).contains("Your study plan is empty."));
		tab(act, 0);
		for (int i = 0; i < 3; i++)
			click(view(act, R.id.next_button));
		// Saves cards 4 to 7, moving on after each except the last.
		for (int key = 4; key <= 7; key++) {
			click(view(act, R.id.save_toggle_button));
			if (key < 7)
				click(view(act, R.id.next_button));
		}
		tab(act, 1);
		AppDriver.waitFor(() -> rowTexts(act).size() == 4);
		// The newest saved card is listed first.
		assertEquals(List.of("Paul ist zu Hause.", "Guten Morgen, Paul!", "Danke", "Guten Tag!"),
				texts(act, R.id.top_lesson, 0, 1, 2, 3));
		tab(act, 0);
		click(view(act, R.id.save_toggle_button)); // key 7 off again
		tab(act, 1);
		AppDriver.waitFor(() -> rowTexts(act).size() == 3);
		assertEquals(List.of("Good morning, Paul!", "Thank you", "Good day!"), texts(act, R.id.bottom_lesson, 0, 1, 2));
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The network info is kept so it can be restored below.
		shadowOf(cm).setActiveNetworkInfo(null);
		View play = AppDriver.row(act, 2).findViewById(R.id.play_button);
		click(play);
		assertEquals("This audio file is not on your device yet. Please go online to download it.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(play.isEnabled()); // offline, the button stays usable
		shadowOf(cm).setActiveNetworkInfo(network);
		click(play);
		AppDriver.waitFor(() -> played.contains(audio(act, "DE-B0044.mp3")));
		// Row 1 is "Thank you"'s German entry, removed after OK.
		click(AppDriver.row(act, 1).findViewById(R.id.del_button));
		assertTrue(AppDriver.dialogTexts().contains("Remove this lesson from your study plan?"));
		AppDriver.pressDialogButton("OK");
		assertEquals(List.of("Guten Morgen, Paul!", "Guten Tag!"), texts(act, R.id.top_lesson, 0, 1));
		click(view(act, R.id.remove_all_button));
		AppDriver.pressDialogButton("Cancel"); // kept
		assertEquals(2, DatabaseAccessor.getStudyPlan("DE", "EN").size());
		click(view(act, R.id.remove_all_button));
		assertTrue(AppDriver.dialogTexts().contains("Remove all lessons from your study plan?"));
		AppDriver.pressDialogButton("OK");
		assertEquals(0, DatabaseAccessor.getStudyPlan("DE", "EN").size());
		// With no lessons left, the empty text returns.
		assertTrue(AppDriver.texts(AppDriver.screen(act)).contains("Your study plan is empty."));
	}

	@Test
	public void didYouKnowLoadsThePageOfTheNativeLanguageAndLesson() throws Exception {
		MainActivity act = openLesson("Did you know?");
		assertEquals("Did you know?", text(act, R.id.title_text_view));
		// The loaded page is chosen by the native language code and the three-digit number of
		// lesson 3.
		assertEquals("http://www.publisher.example/50languages/did_you_know/EN003.HTM",
				shadowOf((WebView) view(act, R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void lessonListCounterPromptsRatingAtFiveAndShareAtNine() throws Exception {
		MainActivity act = openFreePages();
		// Set to 4 so that the next opening of the page counts as the 5th.
		prefs().edit().putInt("KEY_APP_START_COUNTER", 4).commit();
		tapRow(act, "001-010"); // 5th
		assertTrue(AppDriver.dialogTexts().contains("Do you like this app? Please rate it."));
		AppDriver.pressDialogButton("Later");
		// The 6th to 8th openings show no prompt; the last pass of the loop opens the list for the
		// 9th time.
		for (int count = 6; count <= 9; count++) {
			assertEquals(List.of(), AppDriver.dialogTexts());
			AppDriver.back(act);
			tapRow(act, "001-010");
		}
		assertTrue(AppDriver.dialogTexts().contains("Do you like this app? Share it with your friends."));
		AppDriver.pressDialogButton("Share");
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("I am learning languages with the 50 languages phrasebook app.",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// Set to 11, so the next opening is the 12th.
		prefs().edit().putInt("KEY_APP_START_COUNTER", 11).commit();
		AppDriver.back(act);
		tapRow(act, "001-010"); // 12th: asked again after "later"
		AppDriver.pressDialogButton("Never");
		// After "Never", even the 5th opening shows no prompt.
		prefs().edit().putInt("KEY_APP_START_COUNTER", 4).commit();
		AppDriver.back(act);
		tapRow(act, "001-010"); // 5th again: never asked
		assertEquals(List.of(), AppDriver.dialogTexts());
	}

	@Test
	public void unreachableServerShowsItsMessage() throws Exception {
		MainActivity act = openIndex(); // no proxy: the host is unknown
		AppDriver.pressDialogButton("Not now");
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains(CONFIRM));
		AppDriver.pressDialogButton("OK");
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("Please go online to download these files."));
		AppDriver.pressDialogButton("OK");
		// The failed download left group 0 unmarked.
		assertFalse(Utils.getDownloadedLessonsStatus(prefs(), "DE").getBoolean("0"));
		server = AppDriver.serve();
		server.stop(); // the proxy points at a port nobody listens on
		// Cleared so tearDown does not stop the server a second time.
		server = null;
		AppDriver.back(act);
		tapRow(act, "Phrasebook");
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("Not now"));
		AppDriver.pressDialogButton("Not now");
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains(CONFIRM));
		AppDriver.pressDialogButton("OK");
		// The refused connection's message is shown in the dialog.
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("Connection refused"));
		AppDriver.pressDialogButton("OK");
		openEntry(act, "Word list");
		click(AppDriver.row(act, 4).findViewById(R.id.play_sound_button));
		AppDriver.waitFor(() -> "The file could not be downloaded. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
		// The failed fetch left no file behind.
		assertFalse(FileUtils.getFiftyLangFile("DE-B0044.mp3", act).exists());
	}

	@Test
	public void offlineBuyAndPlayAskToGoOnline() throws Exception {
		MainActivity act = openFreePages();
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapRow(act, "011-020");
		AppDriver.pressDialogButton("Buy all languages");
		// Offline, the buy attempt shows only this message and OK.
		assertEquals(List.of("Please go online to buy.", "OK"), AppDriver.dialogTexts());
		AppDriver.pressDialogButton("OK");
		openEntry(act, "Word list");
		click(AppDriver.row(act, 4).findViewById(R.id.play_sound_button));
		assertEquals("This audio file is not on your device yet. Please go online to download it.",
				ShadowToast.getTextOfLatestToast());
		// Offline, nothing is handed to the player.
		assertTrue(played.isEmpty());
	}

	/** Starts with DE/EN and taps the phrasebook row of Menu1; waits for the purchase dialog. */
	private static MainActivity openIndex() throws Exception {
		MainActivity act = AppDriver.startWithLanguages();
		tapRow(act, "Phrasebook");
		// The purchase dialog appears asynchronously after the tap.
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("Not now"));
		return act;
	}

	/** "Not now", then declines the free audio download: the free pages are open after that. */
	private static MainActivity openFreePages() throws Exception {
		MainActivity act = openIndex();
		AppDriver.pressDialogButton("Not now");
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains(CONFIRM));
		// Cancel declines the audio download; OK closes the message that follows.
		AppDriver.pressDialogButton("Cancel");
		AppDriver.pressDialogButton("OK");
		return act;
	}

	private static MainActivity openLesson(String entry) throws Exception {
		return openEntry(openFreePages(), entry);
	}

	/** Opens the entry of lesson 3 and waits until its screen has loaded. */
	private static MainActivity openEntry(MainActivity act, String entry) throws Exception {
		tapRow(act, "001-010");
		tapRow(act, LESSON3);
		tapRow(act, entry);
		AppDriver.waitFor(() -> { // until the screen has loaded
			ViewAnimator flipper = (ViewAnimator) view(act, R.id.main_view_flipper);
			// Screens without the flipper pass at once; others pass once the flipper has left
			// child 0.
			return flipper == null || flipper.getDisplayedChild() != 0;
		});
		return act;
	}

	/** Taps the row showing text once the list has it. */
	private static void tapRow(MainActivity act, String text) throws Exception {
		AppDriver.waitFor(() -> AppDriver.rowOf(act, text) >= 0);
		AppDriver.tapRow(act, text);
	}

	private static void tab(MainActivity act, int index) {
		// The tab header's children are the tab buttons, indexed from 0.
		click(((ViewGroup) act.findViewById(R.id.tab_header)).getChildAt(index));
	}

	/** The rows' texts, each row's joined by "/". */
	private static List<String> rowTexts(MainActivity act) throws Exception {
		List<String> out = new ArrayList<String>();
		ListView list = AppDriver.list(act);
		// A missing list yields an empty result instead of failing.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
			out.add(String.join("/", AppDriver.texts(AppDriver.row(list, i))));
		return out;
	}

	private static List<String> texts(MainActivity act, int id, int... rows) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i : rows)
			out.add(((TextView) AppDriver.row(act, i).findViewById(id)).getText().toString());
		return out;
	}

	private static int pageColor(MainActivity act, int page) throws Exception {
		// The page number view's text color tells a locked page from an unlocked one.
		return ((TextView) AppDriver.row(act, page).findViewById(R.id.lesson_index)).getCurrentTextColor();
	}

	private static View view(MainActivity act, int id) {
		return AppDriver.screen(act).findViewById(id);
	}

	private static String text(MainActivity act, int id) {
		return ((TextView) view(act, id)).getText().toString();
	}

	private static DataSource audio(Context context, String name) {
		return DataSource.toDataSource(FileUtils.getFiftyLangFile(name, context).getAbsolutePath());
	}

	private static SharedPreferences prefs() {
		// The app's default preferences, where the download status, the pause and the counter
		// live.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void click(View view) {
		view.performClick();
		// Idling after the click runs whatever the click posted.
		AppDriver.idle();
	}
}
