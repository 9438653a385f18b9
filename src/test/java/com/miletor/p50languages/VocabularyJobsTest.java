/*
 * Drives the vocabulary screens and the two word games of MainActivity, matching shown and heard
 * words against the sample lists EN and DE by index. Each test starts the app with languages
 * through AppDriver. It then runs the file download against a local ContentServer, or without one
 * to see the offline message. After that it taps rows, dialog buttons and tiles, idling the looper
 * for timed steps. Sound checks compare the played list, refilled before each test, with
 * DataSource paths of files on storage. The helpers chain: openTopic builds on openWithDownload,
 * which builds on download.
 */
package com.miletor.p50languages;

import static com.miletor.p50languages.AppDriver.dialogTexts;
import static com.miletor.p50languages.AppDriver.idleFor;
import static com.miletor.p50languages.AppDriver.list;
import static com.miletor.p50languages.AppDriver.pressDialogButton;
import static com.miletor.p50languages.AppDriver.row;
import static com.miletor.p50languages.AppDriver.rowTexts;
import static com.miletor.p50languages.AppDriver.screen;
import static com.miletor.p50languages.AppDriver.tapRow;
import static com.miletor.p50languages.AppDriver.tapUntilTaken;
import static com.miletor.p50languages.AppDriver.text;
import static com.miletor.p50languages.AppDriver.texts;
import static com.miletor.p50languages.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.pelnenex.util.CPurchaseObserver;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Issue 11: vocabulary download and topics, the topic menu's four screens, and the two games. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyJobsTest {

	/** Sample data (src/main/db/data.sql): index i is word id i+1; 0-9 topic 2 (Fruit), 10-19 topic 3 (Animals). */
	private static final List<String> EN = Arrays.asList(("the apple,the banana,the pear,the cherry,the grape,"
			+ "the lemon,the orange,the plum,the strawberry,the peach,the dog,the cat,the horse,the cow,the bird,"
			+ "the fish,the mouse,the pig,the sheep,the duck").split(","));
	/**
	 * Same order as EN, so DE.get(i) is the learning word for EN.get(i). Index / 10 gives the
	 * topic, 0 for Fruit and 1 for Animals, which the catch game relies on.
	 */
	private static final List<String> DE = Arrays.asList(("der Apfel,die Banane,die Birne,die Kirsche,die Traube,"
			+ "die Zitrone,die Orange,die Pflaume,die Erdbeere,der Pfirsich,der Hund,die Katze,das Pferd,die Kuh,"
			+ "der Vogel,der Fisch,die Maus,das Schwein,das Schaf,die Ente").split(","));
	/**
	 * Containers, text views and image views of the four tiles share one index 0 to 3, so tile()
	 * finds an index by text and answer() taps and watches at that same index.
	 */
	private static final int[] TILES = { R.id.relative_layout_1, R.id.relative_layout_2, R.id.relative_layout_3,
			R.id.relative_layout_4 };
	private static final int[] TILE_TEXTS = { R.id.text_view_1, R.id.text_view_2, R.id.text_view_3, R.id.text_view_4 };
	private static final int[] TILE_IMAGES = { R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4 };

	private List<DataSource> played;

	@Before
	public void recordPlayback() {
		// Runs before each test, so every case reads the list AppDriver hands back for it.
		played = AppDriver.recordPlayback(100);
	}

	@Test
	public void vocabularyDownloadsItsFilesThenListsTheTopics() throws Exception {
		MainActivity a = AppDriver.startWithLanguages();
		tapRow(a, "Vocabulary");
		// Tapping Vocabulary before any files exist asks first. Answering no must leave storage
		// untouched, which the missing vocab_w1.jpg proves.
		assertTrue(dialogTexts().contains(StringUtils.getStringVocabularyDownloadMessage()));
		pressDialogButton(a.getString(android.R.string.no));
		assertFalse(file("vocab_w1.jpg").exists());
		// The second tap goes through download(), which serves the files and answers yes.
		download(a, "Vocabulary");
		// Samples each kind of file: word images, topic images, and audio for both languages.
		for (String name : "vocab_w1.jpg vocab_w20.jpg vocab_t3.jpg DEvocab_0020.mp3 DEvocab_t2.mp3 ENvocab_0001.mp3"
				.split(" "))
			assertTrue(name, file(name).length() > 0);
		// the topics: image, learning and native name
		assertEquals(2, list(a).getAdapter().getCount());
		assertHasImage(row(a, 0).findViewById(R.id.list_image));
		assertHasImage(row(a, 1).findViewById(R.id.list_image));
		// The test does not fix the order of the two topics, so both orders are accepted. Each row
		// gives its learning name, then its native name.
		assertTrue(rowTexts(a).toString(), rowTexts(a).equals(Arrays.asList("Obst", "Fruit", "Tiere", "Animals"))
				|| rowTexts(a).equals(Arrays.asList("Tiere", "Animals", "Obst", "Fruit")));
		// unlicensed: the purchase dialog on entry
		assertEquals(Arrays.asList("Buy all languages", "Buy Deutsch", "Not now"), dialogTexts());
		pressDialogButton("Not now");
		// sound is on for DE: the topic's name is heard, then its menu opens
		View topics = screen(a);
		tapRow(a, "Animals");
		assertTrue(played.contains(source("DEvocab_t3.mp3")));
		assertSame(topics, screen(a));
		idleFor(200);
		waitFor(() -> screen(a) != topics);
		assertEquals("Animals", text(screen(a), R.id.title_text_view));
		assertEquals(Arrays.asList("Slides", "Word list", "Reading comprehension", "Listening comprehension"), rowTexts(a));
	}

	@Test
	public void topicMenuSlidesAndWordList() throws Exception {
		// A learning-language font factor of 1.5 is stored before start. The slide's top label
		// should then be 1.5 times getTextSize5, while the native label keeps the plain size.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putFloat("KEY_FONT_FACTOR_LEARNING_LANGUAGE", 1.5f).commit();
		MainActivity a = openTopic("Fruit");
		tapRow(a, "Slides");
		ViewAnimator flipper = (ViewAnimator) screen(a).findViewById(R.id.main_view_flipper);
		waitFor(() -> flipper.getVisibility() == View.VISIBLE);
		// the grid of the topic's ten images first; a tap flips to that word's slide
		assertEquals(2, flipper.getDisplayedChild());
		AdapterView<?> grid = (AdapterView<?>) flipper.findViewById(R.id.gridview);
		assertEquals(10, grid.getAdapter().getCount());
		row(grid, 3).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		View slide = slide(flipper);
		assertEquals(Arrays.asList("die Kirsche", "the cherry"),
				Arrays.asList(text(slide, R.id.list_label_top), text(slide, R.id.list_label_bottom)));
		assertHasImage(slide.findViewById(R.id.list_image));
		// each word in its own language's size
		assertEquals(a.getTextSize5() * 1.5f, ((TextView) slide.findViewById(R.id.list_label_top)).getTextSize(), 0.01f);
		assertEquals(a.getTextSize5(), ((TextView) slide.findViewById(R.id.list_label_bottom)).getTextSize(), 0.01f);
		slide.findViewById(R.id.list_image).performClick();
		assertTrue(played.contains(source("DEvocab_0004.mp3")));
		// Next from die Kirsche (index 3) gives die Traube (index 4). Five prev taps then pass 3,
		// 2, 1 and 0 and wrap to 9, der Pfirsich.
		slide.findViewById(R.id.button_next).performClick();
		assertEquals("die Traube", text(slide(flipper), R.id.list_label_top));
		for (int i = 0; i < 5; i++)
			slide(flipper).findViewById(R.id.button_prev).performClick();
		assertEquals("der Pfirsich", text(slide(flipper), R.id.list_label_top));
		screen(a).findViewById(R.id.button_switch).performClick();
		assertEquals(2, flipper.getDisplayedChild());
		// word list: image, both words, sound
		a.finish();
		tapRow(a, "Word list");
		assertEquals(10, list(a).getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(Arrays.asList(DE.get(i), EN.get(i)), texts(row(a, i)));
			assertHasImage(row(a, i).findViewById(R.id.list_image));
		}
		// Row 7 is word id 8, so its sound is DEvocab_0008.mp3.
		row(a, 7).performClick();
		assertTrue(played.contains(source("DEvocab_0008.mp3")));
	}

	@Test
	public void readingAndListeningComprehension() throws Exception {
		MainActivity a = openTopic("Animals");
		View menu = screen(a);
		// reading: the native word is shown, its learning word picked among four tiles
		tapRow(a, "Reading comprehension");
		TextView prompt = (TextView) screen(a).findViewById(R.id.word_view);
		waitFor(() -> prompt.getText().length() > 0);
		// The prompt shows the native word, so its index in EN is the word's index. Round 0 gets
		// one wrong tap first.
		playQuiz(screen(a), 0, () -> EN.indexOf(prompt.getText().toString()));
		pressDialogButton("OK");
		assertSame(menu, screen(a));
		// listening: the native word is heard first (a tap before that is refused), then picked
		tapRow(a, "Listening comprehension");
		View quiz = screen(a);
		waitFor(() -> text(quiz, R.id.text_view_4).length() > 0);
		// A tap before the sound has been played is refused with this toast.
		quiz.findViewById(R.id.relative_layout_1).performClick();
		assertEquals("Listen to the sound first.", ShadowToast.getTextOfLatestToast());
		// Finds each round's word by clearing played, pressing the sound button and seeing which
		// ENvocab file (id i+1) played. A result of -1 fails playQuiz's w >= 10 check.
		playQuiz(quiz, 3, () -> {
			played.clear();
			quiz.findViewById(R.id.top_image_button).performClick();
			idleFor(200);
			for (int i = 0; i < 20; i++)
				if (played.contains(source(String.format("ENvocab_%04d.mp3", i + 1))))
					return i;
			return -1;
		});
	}

	@Test
	public void findMissingGameAndItsSettings() throws Exception {
		MainActivity a = openWithDownload("Play a game");
		assertEquals(Arrays.asList("Find the missing word", "Catch the word"), rowTexts(a));
		tapRow(a, "Find the missing word");
		View game = screen(a);
		ViewGroup images = (ViewGroup) game.findViewById(R.id.images_layout);
		ViewGroup options = (ViewGroup) game.findViewById(R.id.options_layout);
		// round 1 a wrong pick, round 2 the right one
		for (int round = 0; round < 2; round++) {
			// A message of 5 marks a new round. After 6000 ms, one shown word is replaced by "?",
			// and its index in the earlier snapshot names the missing word.
			waitFor(() -> text(game, R.id.message_text_view).equals("5"));
			List<String> shown = texts(images);
			assertEquals(2, shown.size());
			assertTrue(shown.toString(), DE.containsAll(shown));
			idleFor(6000);
			String missing = shown.get(texts(images).indexOf("?"));
			assertEquals(3, options.getChildCount());
			assertTrue(texts(options).contains(missing));
			for (int i = 0; i < 3; i++)
				if (((Button) options.getChildAt(i)).getText().toString().equals(missing) == (round == 1)) {
					options.getChildAt(i).performClick();
					break;
				}
			// After a pick, the hidden word shows again whichever option was chosen.
			assertEquals(shown, texts(images));
			assertEquals(Arrays.asList("" + round, "1"),
					Arrays.asList(text(game, R.id.success_count), text(game, R.id.error_count)));
			idleFor(2000);
		}
		// settings: four images; leaving the screen restarts the game with them
		game.findViewById(R.id.button_settings).performClick();
		View settings = screen(a);
		((SeekBar) settings.findViewById(R.id.seek_bar_number_of_images)).setProgress(20);
		assertEquals("4", text(settings, R.id.current_value_number_of_images));
		// Saving and then finishing the settings returns to the same game view. That view restarts
		// with four images and both counts at zero.
		settings.findViewById(R.id.button_save_number_of_images).performClick();
		a.finish();
		assertSame(game, screen(a));
		waitFor(() -> texts(images).size() == 4);
		assertTrue(DE.containsAll(texts(images)));
		assertEquals(Arrays.asList("0", "0"), Arrays.asList(text(game, R.id.success_count), text(game, R.id.error_count)));
	}

	@Test
	public void catchTheWordAndItsSettings() throws Exception {
		MainActivity a = openWithDownload("Play a game");
		View gameList = screen(a);
		tapRow(a, "Catch the word");
		View game = screen(a);
		ViewGroup falling = (ViewGroup) game.findViewById(R.id.falling_layout);
		// five rounds: catch the word of the shown topic; in the first, a word of the other topic before it
		for (int round = 0; round < 5; round++) {
			waitFor(() -> falling.getChildCount() > 0);
			int topic = Arrays.asList("Obst", "Tiere").indexOf(text(game, R.id.topic_text_view));
			assertTrue(text(game, R.id.topic_text_view), topic >= 0);
			assertEquals(2, falling.getChildCount());
			View[] items = new View[2];
			for (int i = 0; i < 2; i++) {
				ViewGroup item = (ViewGroup) falling.getChildAt(i);
				assertHasImage(item.getChildAt(0));
				items[DE.indexOf(texts(item).get(0)) / 10 == topic ? 1 : 0] = item;
			}
			// Only round 0 catches the wrong item first, which gives the single error.
			if (round == 0) {
				items[0].performClick();
				assertEquals("1", text(game, R.id.error_count));
			}
			items[1].performClick();
			assertEquals(Integer.toString(round + 1), text(game, R.id.success_count));
			idleFor(1600);
		}
		// Five right catches and one wrong make 5 of 6, 83.3, shown as 83 / 100.
		assertEquals(Arrays.asList("Session completed", "Your score: 83 / 100", "OK"), dialogTexts());
		pressDialogButton("OK");
		assertSame(gameList, screen(a));
		// settings: the language I speak, text only; leaving them resets the game
		tapRow(a, "Catch the word");
		View game2 = screen(a);
		ViewGroup falling2 = (ViewGroup) game2.findViewById(R.id.falling_layout);
		waitFor(() -> falling2.getChildCount() > 0);
		game2.findViewById(R.id.button_settings).performClick();
		// The language option at position 1 and the view option at position 2 must give native
		// words alone. Each falling item then holds a single child whose text is in EN.
		select((Spinner) screen(a).findViewById(R.id.spinner_language_option), 1);
		select((Spinner) screen(a).findViewById(R.id.spinner_falling_view_option), 2);
		a.finish();
		assertSame(game2, screen(a));
		// Native topic names show the new settings are in force.
		waitFor(() -> falling2.getChildCount() > 0
				&& Arrays.asList("Fruit", "Animals").contains(text(game2, R.id.topic_text_view)));
		for (int i = 0; i < falling2.getChildCount(); i++) {
			assertEquals(1, ((ViewGroup) falling2.getChildAt(i)).getChildCount());
			assertTrue(EN.contains(texts(falling2.getChildAt(i)).get(0)));
		}
	}

	@Test
	public void offlineTheDownloadShowsItsMessage() throws Exception {
		MainActivity a = AppDriver.startWithLanguages();
		View menu1 = screen(a);
		tapRow(a, "Play a game");
		pressDialogButton(a.getString(android.R.string.yes));
		// No server runs, so the download fails. The message appears, the menu stays, and
		// KEY_VOCAB_FILES_DOWNLOAD stays false.
		waitFor(() -> dialogTexts().contains(StringUtils.getStringGoOnlineToInstallVocabulary()));
		assertSame(menu1, screen(a));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("KEY_VOCAB_FILES_DOWNLOAD", false));
	}

	@Test
	public void unlicensedTopicsFromThe26thAreGreyAndAskToBuyUntilBought() throws Exception {
		MainActivity a = AppDriver.startWithLanguages();
		// files marked as downloaded: no download popup; 24 more topics make 26
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("KEY_VOCAB_FILES_DOWNLOAD", true)
				.putBoolean("KEY_VOCAB_AUDIO_FILES_DOWNLOADDE", true).putBoolean("KEY_VOCAB_AUDIO_FILES_DOWNLOADEN", true)
				.commit();
		// Writes straight into the app's database file. Ids 4 to 27 add 24 topics to the two
		// samples, 26 in all.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("lln109.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		for (int id = 4; id < 28; id++) {
			db.execSQL("INSERT INTO tblTopicIds VALUES (?, ?)", new Object[] { id, "t" + id + ".jpg" });
			db.execSQL("INSERT INTO tblTopics VALUES (?, 'EN', ?), (?, 'DE', ?)",
					new Object[] { id, "Topic " + id, id, "Thema " + id });
		}
		try {
			tapRow(a, "Vocabulary");
			View topics = screen(a);
			ListView list = list(a);
			assertEquals(26, list.getAdapter().getCount());
			assertTrue(dialogTexts().contains("Buy Deutsch"));
			pressDialogButton("Not now");
			// Turns the topic sound off, so a tap opens a topic without waiting for its name to
			// play.
			topics.findViewById(R.id.sound_button).performClick();
			// Unlicensed, row 24 (the 25th topic) keeps the black label and row 25 (the 26th) is
			// grey. Tapping the grey row reopens the purchase dialog and stays on the list.
			assertEquals(Arrays.asList(0xFF000000, 0xFF999999), Arrays.asList(topColor(list, 24), topColor(list, 25)));
			row(list, 25).performClick();
			assertTrue(dialogTexts().contains("Buy Deutsch"));
			assertSame(topics, screen(a));
			pressDialogButton("Not now");
			row(list, 24).performClick();
			assertNotSame(topics, screen(a));
			a.finish();
			// bought: every topic opens, and no dialog on entry
			new CPurchaseObserver(a).onPurchaseStateChange(Utils.getProductId("ALL"), true);
			AppDriver.idle();
			assertEquals(0xFF000000, topColor(list, 25));
			row(list, 25).performClick();
			assertNotSame(topics, screen(a));
			// Two finish calls step back from the topic menu, past the list, to the main menu.
			a.finish();
			a.finish();
			// An unchanged latest dialog across re-entry proves that no purchase dialog appears
			// once bought.
			Dialog before = ShadowDialog.getLatestDialog();
			tapRow(a, "Vocabulary");
			waitFor(() -> list(a).getAdapter() != null);
			assertSame(before, ShadowDialog.getLatestDialog());
		} finally {
			// the database file outlives the test
			db.execSQL("DELETE FROM tblTopics WHERE topic_id >= 4");
			db.execSQL("DELETE FROM tblTopicIds WHERE id >= 4");
			db.close();
		}
	}

	/** Taps the Menu1 row, confirms the download from the content server and waits for the next screen. */
	private static void download(MainActivity a, String menuRow) throws Exception {
		// The main menu screen is kept so the wait can tell when the next screen has replaced it.
		View menu1 = screen(a);
		// The server lives only for the tap and the wait. The finally block stops it even when the
		// wait fails.
		ContentServer server = AppDriver.serve();
		try {
			tapRow(a, menuRow);
			pressDialogButton(a.getString(android.R.string.yes));
			// Returns only once the new screen's list has an adapter, so callers can read rows at
			// once.
			waitFor(() -> screen(a) != menu1 && list(a).getAdapter() != null);
		} finally {
			AppDriver.stop(server);
		}
	}

	/**
	 * Starts with languages and downloads through the named main-menu row.
	 */
	private static MainActivity openWithDownload(String menuRow) throws Exception {
		MainActivity a = AppDriver.startWithLanguages();
		download(a, menuRow);
		return a;
	}

	/** Downloads, passes the purchase dialog, turns the topic sound off and opens the topic. */
	private static MainActivity openTopic(String topic) throws Exception {
		MainActivity a = openWithDownload("Vocabulary");
		// The purchase dialog shows on entry to the topics while unlicensed, and Not now dismisses
		// it.
		pressDialogButton("Not now");
		screen(a).findViewById(R.id.sound_button).performClick();
		tapRow(a, topic);
		assertEquals(topic, text(screen(a), R.id.title_text_view));
		return a;
	}

	/** Ten rounds on Animals; word() gives each round's word (index in EN/DE); a wrong tap first in wrongRound. */
	private static void playQuiz(View quiz, int wrongRound, Callable<Integer> word) throws Exception {
		// Each round's word must be an Animals word (index 10 or more). The one wrong tap in
		// wrongRound leads to the 90 / 100 checked at the end.
		for (int round = 0; round < 10; round++) {
			int w = word.call();
			assertTrue(w >= 10);
			if (round == wrongRound)
				answer(quiz, tile(quiz, DE.get(w), false), null);
			// Rounds 0 to 8 wait for the next question, and round 9 waits for the result dialog.
			answer(quiz, tile(quiz, DE.get(w), true), round < 9);
		}
		assertEquals(Arrays.asList("Session completed", "Your score: 90 / 100", "OK"), dialogTexts());
	}

	/** The tile showing (or, with right false, the first one not showing) the word. */
	private static int tile(View quiz, String word, boolean right) {
		// With right false, the first tile whose text differs from the word wins. No match throws
		// an AssertionError carrying the word.
		for (int i = 0; i < 4; i++)
			if (text(quiz, TILE_TEXTS[i]).equals(word) == right)
				return i;
		throw new AssertionError(word);
	}

	/** Taps a tile until the tap is taken (its image is revealed); waits for the next question (more) or the result dialog (!more). */
	private static void answer(View quiz, int tile, Boolean more) throws Exception {
		ImageView image = (ImageView) quiz.findViewById(TILE_IMAGES[tile]);
		tapUntilTaken(quiz.findViewById(TILES[tile]), image::getDrawable);
		// The revealed drawable is kept, so a different drawable later marks the next question.
		Object revealed = image.getDrawable();
		waitFor(() -> more == null || (more ? image.getDrawable() != revealed : dialogTexts().size() > 0));
	}

	private static File file(String name) { return FileUtils.getFiftyLangFile(name, RuntimeEnvironment.getApplication()); }

	/**
	 * Playback entries are compared as DataSource values of the absolute path, so this builds the
	 * same form.
	 */
	private static DataSource source(String name) { return DataSource.toDataSource(file(name).getAbsolutePath()); }

	private static View slide(ViewAnimator flipper) {
		// The viewflow's selected view is the slide shown, so callers fetch it again after every
		// next or prev tap.
		return ((AdapterView<?>) flipper.findViewById(R.id.viewflow)).getSelectedView();
	}

	private static int topColor(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.list_label_top)).getCurrentTextColor();
	}

	private static void assertHasImage(View image) {
		// Fails on a drawable that is not a BitmapDrawable, on a missing drawable, or on a bitmap
		// that is null.
		assertNotNull(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap());
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// The listener is called right after setSelection so the setting applies at once. The
		// position also serves as the item id.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}
}
