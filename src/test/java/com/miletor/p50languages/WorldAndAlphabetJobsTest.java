/*
 * Runs MainActivity through the opposites game, the alphabet download, slides and listening quiz,
 * the language and capital quizzes, and the world map activity. Tests share the app field and the
 * played list, which is refilled before each test. The file, path and played helpers resolve names
 * on the app's storage. MappingView is reached by reflection, to read its pairs and to find the
 * item boxes to drag between. A local ContentServer serves the downloads and is stopped in finally
 * blocks.
 */
package com.miletor.p50languages;

import static com.miletor.p50languages.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.miletor.ui.MappingView;
import com.miletor.utils.FileUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;
import com.pelnenex.util.CPurchaseObserver;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.taptwo.android.widget.ViewFlow;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Issue 12: opposites, the alphabet, the language quiz and learn about the world, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WorldAndAlphabetJobsTest {

	/** Country and capital of the sample countries (src/main/db/data.sql). */
	private static final List<String> CAPITALS = Arrays.asList("Germany", "Berlin", "France", "Paris", "Italy", "Rome",
			"Poland", "Warsaw", "Egypt", "Cairo", "Japan", "Tokyo", "Saudi Arabia", "Riyadh", "Australia", "Canberra",
			"United States of America", "Washington", "Mexico", "Mexico City", "Brazil", "Brasília", "Guyana", "Georgetown");
	/**
	 * The four answer views in screen order. options() reads them in this order, so an index into
	 * its list is an index here.
	 */
	private static final int[] OPTIONS = { R.id.text_view1, R.id.text_view2, R.id.text_view3, R.id.text_view4 };
	/**
	 * Text of the dialog that asks for a name before a score is saved. An empty name is refused
	 * with the same text as a toast.
	 */
	private static final String NAME = "Please enter your name.";

	/**
	 * Set at the start of each test; file, labelColor, world and assertSavedScore read it.
	 */
	private MainActivity app;
	private List<DataSource> played;

	@Before
	public void setUp() {
		played = AppDriver.recordPlayback(100);
	}

	@Test
	public void oppositesNounsExampleThenLinkedPairsSaveTheScore() throws Exception {
		app = AppDriver.startWithLanguages();
		AppDriver.tapRow(app, "Opposites");
		assertEquals(Arrays.asList("Nouns", "Verbs", "Adjectives"), AppDriver.rowTexts(app));
		AppDriver.tapRow(app, "Nouns");
		View game = AppDriver.screen(app);
		assertTrue(AppDriver.texts(game).contains("How to play"));
		// startedGame waits until the example button is visible before it hands back the game's
		// MappingView.
		MappingView mapping = startedGame();
		List<String[]> pairs = pairs(mapping);
		// pairs() returns a copy, so a later fresh read can show that running the example left the
		// pairs unchanged.
		assertEquals(20, pairs.size());
		assertEquals(Arrays.asList("der Tag", "die Nacht", "day", "night"), Arrays.asList(pairs.get(0)));

		game.findViewById(R.id.button_example).performClick();
		AppDriver.idleFor(1500);
		assertEquals(1, ((ViewAnimator) game.findViewById(R.id.title_view_flipper)).getDisplayedChild());
		assertEquals("son - daughter", text(game, R.id.native_text_view));
		// 6800 ms, four steps of 1500 plus 800, lets the example run out. Unchanged pairs and zero
		// successes show it scored nothing.
		AppDriver.idleFor(4 * 1500 + 800);
		assertEquals(pairs, pairs(mapping));
		assertEquals("0", text(game, R.id.success_count));

		// Linking word 0 to the opposite of pair 1 is wrong and counts one error. Then each pair p
		// is linked to itself, with 800 ms for each link to settle.
		link(mapping, 0, 1);
		assertEquals("1", text(game, R.id.error_count));
		AppDriver.idleFor(800);
		for (int p = 0; p < 20; p++) {
			link(mapping, p, p);
			AppDriver.idleFor(800);
		}
		assertEquals("20", text(game, R.id.success_count));
		assertTrue(AppDriver.dialogTexts().contains(NAME));
		enterName("");
		assertEquals(NAME, ShadowToast.getTextOfLatestToast());
		enterName("Ann");
		// 20 right and 1 wrong: 20 / 21 is 95.2, saved as 95 %.
		assertSavedScore("Ann", "95 %");
	}

	@Test
	public void oppositesAdjectivesAreGreyAndOfferThePurchaseUntilLicensed() throws Exception {
		app = AppDriver.startWithLanguages();
		AppDriver.tapRow(app, "Opposites");
		// Unlicensed, row 1 (Verbs) is black and row 2 (Adjectives) is grey.
		assertEquals(Color.BLACK, labelColor(1));
		assertEquals(0xff999999, labelColor(2));
		AppDriver.tapRow(app, "Adjectives");
		Dialog purchase = ShadowDialog.getLatestDialog();
		assertTrue(purchase.isShowing());
		assertEquals("Buy Deutsch", ((Button) purchase.findViewById(R.id.buy_this_button)).getText().toString());
		purchase.findViewById(R.id.not_now_button).performClick();
		AppDriver.idle();
		assertFalse(purchase.isShowing());
		assertTrue(AppDriver.rowTexts(app).contains("Adjectives"));

		// Buying DE alone unlocks Adjectives: the label turns black and the game starts on the
		// first adjective pair.
		new CPurchaseObserver(app).onPurchaseStateChange(Utils.getProductId("DE"), true);
		AppDriver.idle();
		assertEquals(Color.BLACK, labelColor(2));
		AppDriver.tapRow(app, "Adjectives");
		assertEquals(Arrays.asList("groß", "klein", "big", "small"), Arrays.asList(pairs(startedGame()).get(0)));
	}

	@Test
	public void alphabetDownloadsThenSlidesShowEachLettersImagesWithItsSound() throws Exception {
		// The server must run for the download. It is stopped before the slides, which then read
		// only from storage.
		ContentServer server = AppDriver.serve();
		try {
			app = AppDriver.startWithLanguages();
			AppDriver.tapRow(app, "Alphabet");
			assertTrue(AppDriver.dialogTexts().contains("The alphabet needs its pictures and sounds. Download them now?"));
			AppDriver.dialogButton("OK").performClick();
			assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains("Downloading the alphabet files..."));
			AppDriver.waitFor(() -> AppDriver.rowTexts(app).contains("Slides"));
		} finally {
			AppDriver.stop(server);
		}
		// Each of the ten letters needs a sound and three pictures, a, b and c.
		for (int i = 1; i <= 10; i++)
			for (String end : new String[] { ".mp3", "a.png", "b.png", "c.png" })
				assertTrue(file(String.format("alphabet_DE%02d%s", i, end)).length() > 0);
		AppDriver.tapRow(app, "Slides");
		View slides = AppDriver.screen(app);
		ViewAnimator faces = (ViewAnimator) slides.findViewById(R.id.main_view_flipper);
		GridView grid = (GridView) slides.findViewById(R.id.gridview);
		assertEquals(2, faces.getDisplayedChild());
		assertEquals(10, grid.getAdapter().getCount());
		// Grid position 6 shows letter 07's picture a: a position is the letter number minus one.
		assertEquals(path("alphabet_DE07a.png"), shownFile((ImageView) grid.getAdapter().getView(6, null, grid)));
		grid.getAdapter().getView(3, null, grid).performClick();
		AppDriver.idle();
		assertEquals(1, faces.getDisplayedChild());
		View page = ((ViewFlow) slides.findViewById(R.id.viewflow)).getSelectedView();
		ImageView image = (ImageView) page.findViewById(R.id.list_image);
		assertEquals(path("alphabet_DE04a.png"), shownFile(image));
		// Each tap on the image steps its picture from a to b to c, and the first tap also plays
		// the letter's sound.
		image.performClick();
		assertEquals(path("alphabet_DE04b.png"), shownFile(image));
		assertTrue(played(file("alphabet_DE04.mp3")));
		image.performClick();
		assertEquals(path("alphabet_DE04c.png"), shownFile(image));
		// Next moves to letter 05 at picture a. The test reads it through the same ImageView.
		page.findViewById(R.id.button_next).performClick();
		assertEquals(path("alphabet_DE05a.png"), shownFile(image));
		slides.findViewById(R.id.button_switch).performClick();
		assertEquals(2, faces.getDisplayedChild());
	}

	@Test
	public void alphabetDownloadWithoutAServerAsksToGoOnline() throws Exception {
		app = AppDriver.startWithLanguages();
		AppDriver.tapRow(app, "Alphabet");
		AppDriver.pressDialogButton("OK");
		// Without a server the download fails. The app asks to go online, stays on the main menu
		// and stores no alphabet files.
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("Please go online to install the alphabet."));
		assertTrue(AppDriver.rowTexts(app).contains("Alphabet"));
		assertFalse(file("alphabet_DE01.mp3").exists());
	}

	@Test
	public void alphabetListeningQuizTenLettersHeardAndPicked() throws Exception {
		app = AppDriver.startWithLanguages();
		// With the zips' files already on storage, Alphabet opens its menu without asking to
		// download.
		unpack("AlphabetDEmp3.zip");
		unpack("AlphabetDEpng.zip");
		AppDriver.tapRow(app, "Alphabet");
		assertTrue("letters on storage: no download", AppDriver.rowTexts(app).contains("Listening comprehension"));
		AppDriver.tapRow(app, "Listening comprehension");
		View quiz = AppDriver.screen(app);
		int[] slots = { R.id.relative_layout_1, R.id.relative_layout_2, R.id.relative_layout_3, R.id.relative_layout_4 };
		int[] images = { R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4 };
		quiz.findViewById(slots[0]).performClick();
		assertEquals("Listen to the sound first.", ShadowToast.getTextOfLatestToast());
		HashSet<Object> heard = new HashSet<Object>();
		for (int round = 0; round < 10; round++) {
			// before marks where this round's sound will land in played, so played.get(before) is
			// the letter heard.
			int before = played.size(), correct = -1;
			quiz.findViewById(R.id.top_image_button).performClick();
			AppDriver.idleFor(200);
			HashSet<Object> shown = new HashSet<Object>();
			for (int i = 0; i < 4; i++) {
				// Each tag is a file name. Replacing a.png with .mp3 gives that letter's sound,
				// which is compared with the sound just played.
				String tag = (String) quiz.findViewById(images[i]).getTag();
				assertTrue(tag, shown.add(tag) && file(tag).exists());
				if (played.get(before).equals(DataSource.toDataSource(path(tag.replace("a.png", ".mp3")))))
					correct = i;
			}
			assertTrue("the letter heard is among the four", correct >= 0);
			heard.add(quiz.findViewById(images[correct]).getTag());
			// Only round 0 taps the next slot first, a wrong answer, wrapping from slot 3 to slot
			// 0.
			if (round == 0)
				quiz.findViewById(slots[(correct + 1) % 4]).performClick();
			// The first image is kept: a changed drawable marks the next round, and the result
			// dialog ends the last one.
			Drawable old = ((ImageView) quiz.findViewById(images[0])).getDrawable();
			View slot = quiz.findViewById(slots[correct]);
			AppDriver.tapUntilTaken(slot, slot::getBackground); // taken: the slot turns green
			AppDriver.waitFor(() -> ((ImageView) quiz.findViewById(images[0])).getDrawable() != old
					|| AppDriver.dialogTexts().contains("Session completed"));
		}
		// Ten distinct tags means ten different letters were heard.
		assertEquals(10, heard.size());
		assertTrue(AppDriver.dialogTexts().contains("Your score: 90 / 100"));
		AppDriver.pressDialogButton("OK");
		assertTrue(AppDriver.rowTexts(app).contains("Slides"));
	}

	@Test
	public void languageQuizTextToLanguageThenTenCountriesToCapitals() throws Exception {
		app = AppDriver.startWithLanguages();
		AppDriver.tapRow(app, "Language quiz");
		AppDriver.tapRow(app, "Find the language");
		assertEquals(Arrays.asList("Flag", "Country", "Capital", "Text"), AppDriver.rowTexts(app));
		AppDriver.tapRow(app, "Text");
		AppDriver.tapRow(app, "Europe");
		View quiz = AppDriver.screen(app);
		// A title of 1/1 marks the text quiz's single round.
		AppDriver.waitFor(() -> "1/1".equals(text(quiz, R.id.title_text_view)));
		assertTrue(text(quiz, R.id.top_text_view).length() > 0);
		List<String> options = options(quiz);
		assertEquals(4, new HashSet<String>(options).size());
		assertTrue(options.toString(), options.contains("German") && Arrays.asList("German", "French", "Italian",
				"Polish", "Arabic", "Japanese", "English", "Spanish", "Portuguese").containsAll(options));
		// The right pick shows Germany in the country view, then asks for a name. Cancel returns
		// to the continent list.
		quiz.findViewById(OPTIONS[options.indexOf("German")]).performClick();
		assertEquals("Germany", text(quiz, R.id.bottom_country_view));
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains(NAME));
		AppDriver.pressDialogButton("Cancel");
		assertTrue(AppDriver.rowTexts(app).contains("Europe"));

		// Two finish calls go back to the list that holds Find the capital.
		app.finish();
		app.finish();
		AppDriver.tapRow(app, "Find the capital");
		assertEquals(Arrays.asList("Flag", "Country", "Language"), AppDriver.rowTexts(app));
		AppDriver.tapRow(app, "Country");
		AppDriver.tapRow(app, "All");
		View quiz2 = AppDriver.screen(app);
		for (int round = 1; round <= 10; round++) {
			String progress = round + "/10";
			AppDriver.waitFor(() -> progress.equals(text(quiz2, R.id.title_text_view)));
			// Countries and capitals alternate in CAPITALS, so the capital follows the country.
			// For example, Japan at 10 gives Tokyo at 11.
			String capital = CAPITALS.get(CAPITALS.indexOf(text(quiz2, R.id.top_text_view)) + 1);
			List<String> capitals = options(quiz2);
			assertEquals(4, new HashSet<String>(capitals).size());
			assertTrue(capitals + " " + capital, capitals.contains(capital) && CAPITALS.containsAll(capitals));
			if (round == 1) {
				// The option after the right one, wrapping from 3 to 0, is a wrong pick. It shows
				// in the capital view until that view is cleared.
				int wrong = (capitals.indexOf(capital) + 1) % 4;
				quiz2.findViewById(OPTIONS[wrong]).performClick();
				assertEquals("1", text(quiz2, R.id.error_count));
				assertEquals(capitals.get(wrong), text(quiz2, R.id.bottom_capital_view));
				AppDriver.waitFor(() -> text(quiz2, R.id.bottom_capital_view).isEmpty());
			}
			quiz2.findViewById(OPTIONS[capitals.indexOf(capital)]).performClick();
		}
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains(NAME));
		assertEquals("10", text(quiz2, R.id.success_count));
		enterName("Bob");
		assertSavedScore("Bob", "91 %"); // 10 of 11 taps right: 90.9, rounded
		// One DE score shows that the earlier Cancel saved nothing.
		assertEquals(1, DatabaseAccessor.getScore(DatabaseAccessor.getLanguageId("DE")).size());
	}

	@Test
	public void learnAboutTheWorldEuropeMarkersPagesAndPrefetchedAnthem() throws Exception {
		ContentServer server = AppDriver.serve();
		try {
			app = AppDriver.startWithLanguages();
			AppDriver.tapRow(app, "Language quiz");
			AppDriver.tapRow(app, "Learn about the world");
			AppDriver.tapRow(app, "Europe");
			LearnAboutTheWorldActivity world = world();
			assertEquals("Europe", text(world.getWindow().getDecorView(), R.id.title_text_view));
			assertTrue(AppDriver.dialogTexts().get(0).startsWith("Tap a flag on the map"));
			AppDriver.pressDialogButton("OK");
			List<Overlay> markers = ((MapView) world.findViewById(R.id.map)).getOverlays();
			// One marker per sample European country; marker 2 brings up Italy.
			assertEquals(4, markers.size());
			ViewFlow flow = (ViewFlow) world.findViewById(R.id.viewflow);
			View page = flow.getSelectedView();
			assertEquals("Germany", text(world.getWindow().getDecorView(), R.id.viewflowindic));
			assertEquals(Arrays.asList("Berlin", "German", "UTC+1", "Europe", "Das Lied der Deutschen"), AppDriver.texts(page));
			assertEquals(R.raw.f1, shadowOf(((BitmapDrawable) ((ImageView) page.findViewById(R.id.image)).getDrawable())
					.getBitmap()).getCreatedFromResId());

			// While online the anthem is fetched in the background. Once it is done, the file has
			// content and SHOULD_DOWNLOAD_ANTHEM_FILES reads false.
			File anthem = FileUtils.getFiftyLangFile("1.mp3", world);
			AppDriver.waitFor(() -> anthem.length() > 0 && !PreferenceManager.getDefaultSharedPreferences(world)
					.getBoolean("SHOULD_DOWNLOAD_ANTHEM_FILES", true));
			page.findViewById(R.id.anthem_play_button).performClick();
			assertTrue(played(anthem));

			// onTap(int) is not public, so reflection calls it for item 0 of marker 2. That tap
			// shows Italy in a toast and in the page indicator.
			Method onTap = ItemizedOverlay.class.getDeclaredMethod("onTap", int.class);
			onTap.setAccessible(true);
			assertTrue((Boolean) onTap.invoke(markers.get(2), 0));
			assertEquals("Italy", ShadowToast.getTextOfLatestToast());
			assertEquals("Italy", text(world.getWindow().getDecorView(), R.id.viewflowindic));

			// View flow selection 1 is France, whose page lists no anthem text.
			flow.setSelection(1);
			assertEquals("France", text(world.getWindow().getDecorView(), R.id.viewflowindic));
			assertEquals(Arrays.asList("Paris", "French", "UTC+1", "Europe"), AppDriver.texts(flow.getSelectedView()));
		} finally {
			AppDriver.stop(server);
		}
	}

	@Test
	public void worldOfflineAlertContinuesAndAMissingAnthemDownloadsOnPlay() throws Exception {
		app = AppDriver.startWithLanguages();
		AppDriver.tapRow(app, "Language quiz");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Clearing the active network makes the app see no connection. The old info is kept so it
		// can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppDriver.tapRow(app, "Learn about the world");
		assertTrue(AppDriver.dialogTexts().contains("Go online to use all features."));
		assertTrue(AppDriver.rowTexts(app).contains("Find the flag"));
		AppDriver.pressDialogButton("Cancel");
		assertTrue(AppDriver.rowTexts(app).contains("Europe"));

		shadowOf(cm).setActiveNetworkInfo(online);
		// With the prefetch turned off, 1.mp3 is absent until play asks for it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SHOULD_DOWNLOAD_ANTHEM_FILES", false).commit();
		ContentServer server = AppDriver.serve();
		try {
			AppDriver.tapRow(app, "Europe");
			LearnAboutTheWorldActivity world = world();
			File anthem = FileUtils.getFiftyLangFile("1.mp3", world);
			assertFalse(anthem.exists());
			((ViewFlow) world.findViewById(R.id.viewflow)).getSelectedView().findViewById(R.id.anthem_play_button)
					.performClick();
			assertEquals("Downloading the audio file...", ShadowToast.getTextOfLatestToast());
			AppDriver.waitFor(() -> played(anthem));
			assertTrue(anthem.length() > 0);
		} finally {
			AppDriver.stop(server);
		}
	}

	private int labelColor(int i) throws Exception {
		// Reads the label colour of row i on the list currently shown in app.
		return ((TextView) AppDriver.row(app, i).findViewById(R.id.list_label)).getCurrentTextColor();
	}

	private void assertSavedScore(String name, String score) throws Exception {
		// Saving a score switches to tab 2, where the name and score must appear.
		assertEquals(2, app.getCurrentTabIndex());
		AppDriver.waitFor(() -> AppDriver.texts(AppDriver.screen(app)).containsAll(Arrays.asList(name, score)));
	}

	private LearnAboutTheWorldActivity world() throws Exception {
		// The started intent must carry continent index 3 and the name Europe. The activity is
		// built from it, and flipper child 1 marks its content as loaded.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(3, intent.getIntExtra("CONTINENT_INDEX", -1));
		assertEquals("Europe", intent.getStringExtra("CONTINENT_NAME"));
		LearnAboutTheWorldActivity world = Robolectric.buildActivity(LearnAboutTheWorldActivity.class, intent).setup().get();
		AppDriver.waitFor(() -> ((ViewAnimator) world.findViewById(R.id.main_view_flipper)).getDisplayedChild() == 1);
		return world;
	}

	private MappingView startedGame() throws Exception {
		View example = AppDriver.screen(app).findViewById(R.id.button_example);
		AppDriver.waitFor(() -> example.getVisibility() == View.VISIBLE);
		return (MappingView) AppDriver.screen(app).findViewById(R.id.mapping_view);
	}

	private static List<String> options(View quiz) {
		List<String> out = new ArrayList<String>();
		for (int id : OPTIONS)
			out.add(text(quiz, id));
		return out;
	}

	private static void enterName(String name) {
		// Types the name into the first EditText of the latest dialog, then presses OK.
		AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null).setText(name);
		AppDriver.pressDialogButton("OK");
	}

	@SuppressWarnings("unchecked")
	private static List<String[]> pairs(MappingView mapping) throws Exception {
		// Reads the private pairs field. Each entry holds the learning word, its opposite, then
		// both native words, as the first-pair checks show.
		Field field = MappingView.class.getDeclaredField("pairs");
		field.setAccessible(true);
		return new ArrayList<String[]>((List<String[]>) field.get(mapping));
	}

	/** Drags a finger from the word of pair from to the opposite of pair to. */
	private static void link(MappingView mapping, int from, int to) throws Exception {
		Method rect = MappingView.class.getDeclaredMethod("itemRect", int.class, boolean.class);
		rect.setAccessible(true);
		// itemRect is private. False gives the word's box for from, and true gives the opposite's
		// box for to.
		RectF a = (RectF) rect.invoke(mapping, from, false), b = (RectF) rect.invoke(mapping, to, true);
		// Down at the word's centre, then move and up at the opposite's centre 10 ms apart, make
		// one drag.
		mapping.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a.centerX(), a.centerY(), 0));
		mapping.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, b.centerX(), b.centerY(), 0));
		mapping.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, b.centerX(), b.centerY(), 0));
	}

	private File file(String name) { return FileUtils.getFiftyLangFile(name, app); }
	private String path(String name) { return file(name).getAbsolutePath(); }
	private boolean played(File f) { return played.contains(DataSource.toDataSource(f.getAbsolutePath())); }

	/** The file the image view's bitmap was decoded from. */
	private static String shownFile(ImageView image) {
		// The shadow bitmap keeps the path it was decoded from, so an image can be matched to its
		// file.
		return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	/** Puts a served alphabet zip's files on storage under the names the app gives them. */
	private void unpack(String zip) throws Exception {
		// Each entry is copied under its name with the prefix alphabet_DE. Files.copy throws if
		// that file already exists.
		try (ZipInputStream in = new ZipInputStream(
				new FileInputStream("stubs/content/files.example/50languages/alphabet/DE/" + zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;)
				Files.copy(in, file("alphabet_DE" + e.getName()).toPath());
		}
	}
}
