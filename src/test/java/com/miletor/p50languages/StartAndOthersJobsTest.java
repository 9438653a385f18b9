/*
 * Robolectric tests that start MainActivity and the screens it opens through the AppDriver
 * helpers, then check what the user would see and what ends up stored. The areas covered are the
 * first start with and without a network, the language chooser and its reset, back navigation and
 * the options menu, sound file deletion, emergency numbers, volume, text size, and the Others
 * pages. Each controller built by launch or open goes into the shared started list, which
 * destroyActivities empties after every test. Helpers create empty files in app storage, read list
 * rows and picker values, and take the next started Intent from the activity's shadow.
 */
package com.miletor.p50languages;

import static com.miletor.p50languages.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.c2dm.GCMUtils;
import com.miletor.utils.Constants;
import com.miletor.utils.FileUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;
import com.pelnenex.util.CPurchaseObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 8: the start, the language choice, navigation and the Others tab. */
@RunWith(RobolectricTestRunner.class)
public class StartAndOthersJobsTest {

	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/**
	 * Dialog text expected on a start without a network while the first run is still unfinished.
	 * Checked through AppDriver.dialogTexts().
	 */
	private static final String GO_ONLINE = "Please go online once so the app can finish its setup.";

	/**
	 * Expected Others rows, in order, when DE is learned and EN is spoken. The Arabic case expects
	 * this list without its first two entries.
	 */
	private static final List<String> OTHERS_DE_EN = Arrays.asList("German grammar", "Pronunciation",
			"Delete sound files", "Emergency numbers", "Volume", "Text size", "Help", "Buy the book", "Imprint",
			"Disclaimer");

	/**
	 * JUnit runs this after each test, whether it passes or fails, so no activity from one test
	 * outlives it.
	 */
	@After
	public void destroyActivities() {
		for (ActivityController<?> c : started)
			c.destroy();
	}

	// 1. Start behind the licence: online first run, push registration once, ads from the tenth start.
	@Test
	public void startOnlineMarksFirstRunRegistersOnceAndShowsAdsFromTheTenthStart() throws Exception {
		// Presets DE as the learning language and EN as the native language before the activity is
		// built. commit writes synchronously, so the values are in place when the start reads
		// them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Constants.KEY_LEARNING_LANGUAGE_CODE, "DE")
				.putString(Constants.KEY_USERS_SELECTED_LANGUAGE_CODE, "EN").commit();
		// launch(true) installs a connected Wi-Fi network before building the activity.
		MainActivity first = launch(true);
		assertEquals(4, ((ViewGroup) first.findViewById(R.id.tab_header)).getChildCount());
		assertFalse(DatabaseAccessor.isFirstTime());
		String regId = GCMUtils.getRegId(first);
		assertNotNull(regId);
		assertFalse(AppDriver.dialogTexts().contains(GO_ONLINE));
		// On the first start the counter reads 1 and the ad container R.id.linearLayout is GONE.
		assertEquals(Arrays.asList(1, View.GONE), Arrays.asList(FileUtils.getStartCount(),
				first.findViewById(R.id.linearLayout).getVisibility()));
		// Removed from started before it is destroyed, so destroyActivities does not destroy it a
		// second time.
		started.remove(0).destroy();

		// With the stored count at 9, the next start counts as the tenth: the counter becomes 10
		// and the test expects the ads to appear.
		FileUtils.setStartCount(9);
		MainActivity tenth = launch(true);
		assertEquals(10, FileUtils.getStartCount());
		// The same registration id as on the first start shows that registration was not repeated.
		assertEquals(regId, GCMUtils.getRegId(tenth));
		assertFalse(AppDriver.dialogTexts().contains(GO_ONLINE));
		View ads = tenth.findViewById(R.id.linearLayout);
		assertEquals(View.VISIBLE, ads.getVisibility());
		// Reports a completed purchase for the DE product. After the main looper runs, the ad
		// container must be hidden again.
		new CPurchaseObserver(tenth).onPurchaseStateChange(Utils.getProductId("DE"), true);
		AppDriver.idle();
		assertEquals(View.GONE, ads.getVisibility());
	}

	@Test
	public void offlineFirstRunAsksToGoOnlineOnEveryStartAndContinueKeepsTheApp() throws Exception {
		// launch(false) sets the active network info to null, so the start sees no connection.
		MainActivity first = launch(false);
		assertTrue(AppDriver.dialogTexts().contains(GO_ONLINE));
		// Cancel closes the dialog but keeps the activity running. The first-run flag stays set
		// and no registration id exists.
		AppDriver.pressDialogButton("Cancel");
		assertFalse(first.isFinishing() || !AppDriver.dialogTexts().isEmpty());
		assertTrue(DatabaseAccessor.isFirstTime());
		assertNull(GCMUtils.getRegId(first));
		started.remove(0).destroy();

		// Because the first run was never marked done, the second offline start asks again.
		// Pressing OK here finishes the activity.
		MainActivity second = launch(false);
		assertTrue(AppDriver.dialogTexts().contains(GO_ONLINE));
		AppDriver.pressDialogButton("OK");
		assertTrue(second.isFinishing());
	}

	// 2. Choose languages on a first run.
	@Test
	public void chooseLanguagesRefusesTheSameLanguageThenSavesAndShowsMenu1ForGerman() throws Exception {
		MainActivity activity = AppDriver.startLicensed();
		View screen = AppDriver.screen(activity);
		Spinner learn = (Spinner) screen.findViewById(R.id.spinner_learning_language);
		Spinner speak = (Spinner) screen.findViewById(R.id.spinner_native_language);
		// The spinners are read only once their adapter is set, so the test waits for it.
		AppDriver.waitFor(() -> learn.getAdapter() != null);
		// Both spinners list EN, DE, AR in that order, read from each row's code label.
		assertEquals(Arrays.asList("EN", "DE", "AR"), rowTexts(learn, R.id.language_code_label));
		assertEquals(Arrays.asList("EN", "DE", "AR"), rowTexts(speak, R.id.language_code_label));
		// The device speaks English and there is no Spanish, so both spinners start on English.
		screen.findViewById(R.id.button_save).performClick();
		AppDriver.idle();
		assertTrue(AppDriver.dialogTexts().contains("The language you speak and the language you learn must be different."));
		AppDriver.dialogButton("OK").performClick();
		// A refused save leaves the learning language unset.
		assertNull(Utils.getLearingLanguageCode());

		// Index 1 is DE in the order above, so the choice becomes learn DE, speak EN.
		learn.setSelection(1);
		AppDriver.idle();
		screen.findViewById(R.id.button_save).performClick();
		AppDriver.idle();
		assertTrue(AppDriver.dialogTexts().contains("Your language selection has been saved."));
		assertEquals(Arrays.asList("DE", "EN"), Arrays.asList(Utils.getLearingLanguageCode(), Utils.getUserNativeLanguageCode()));
		AppDriver.pressDialogButton("OK");
		// After the save is confirmed, tab 0 shows these nine rows for German, ending with the
		// reset row.
		assertEquals(Arrays.asList("Alphabet", "Phrasebook", "Vocabulary", "Play a game", "Opposites",
				"Language quiz", "Download bilingual audio files", "Translate", "Change languages"), rows(activity));
	}

	// 3. Reset the language choice: the audio files go, the chooser comes back.
	@Test
	public void resetDeletesTheAudioFilesAndShowsTheChooserAgain() throws Exception {
		MainActivity activity = AppDriver.startWithLanguages();
		// Names that mix language codes and prefixes; all four must be deleted. The .jpg file
		// created next must survive.
		File[] audio = {storage("DE-B0001.mp3"), storage("ENvocab_0001.mp3"), storage("alphabet_DE01.mp3"),
				storage("LESSONS_ENDE07.mp3")};
		File other = storage("vocab_fruit.jpg");
		AppDriver.tapRow(activity, "Change languages");
		assertTrue(AppDriver.dialogTexts().contains("Delete the sound files of the languages you no longer use?"));
		AppDriver.dialogButton("Yes").performClick();
		// Waits until the chooser's learning spinner is back on screen before checking the files.
		AppDriver.waitFor(() -> AppDriver.screen(activity).findViewById(R.id.spinner_learning_language) != null);
		for (File f : audio)
			assertFalse(f.getName(), f.exists());
		assertTrue(other.exists());
		// The reset clears both stored language codes to null.
		assertEquals(Arrays.asList(null, null), Arrays.asList(Utils.getLearingLanguageCode(), Utils.getUserNativeLanguageCode()));
	}

	// 4. Navigation: back, exit question, tab roots, options menu.
	@Test
	public void backPopsAsksToExitAtTabZeroAndReturnsToTabZeroFromOtherTabs() throws Exception {
		MainActivity activity = AppDriver.startWithLanguages();
		// Opening a row pushes a screen that replaces the menu. Back pops it, and the menu rows
		// return.
		AppDriver.tapRow(activity, "Language quiz");
		assertFalse(rows(activity).contains("Phrasebook"));
		AppDriver.back(activity);
		assertTrue(rows(activity).contains("Phrasebook"));
		// Back at the root of tab 0 asks whether to exit instead of leaving.
		AppDriver.back(activity);
		assertTrue(AppDriver.dialogTexts().contains("Do you want to exit?"));
		AppDriver.pressDialogButton("Cancel");
		assertFalse(activity.isFinishing() || !AppDriver.dialogTexts().isEmpty());

		// Tab 3 is Others. After popping the emergency screen, back at the Others root switches to
		// tab 0 without the exit question.
		activity.setCurrentTabIndex(3);
		AppDriver.tapRow(activity, "Emergency numbers");
		AppDriver.back(activity);
		assertEquals(OTHERS_DE_EN, rows(activity));
		AppDriver.back(activity);
		assertEquals(0, activity.getCurrentTabIndex());

		// Options menu items start activities. next() takes the Intent each click started.
		shadowOf(activity).clickMenuItem(R.id.volume_settings);
		assertEquals(VolumePreferencesActivity2.class.getName(), next(activity).getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.delete_files);
		assertEquals(DeleteFiles2.class.getName(), next(activity).getComponent().getClassName());
	}

	// 5. Delete sound files per language (Others row 0).
	@Test
	public void deleteFilesListsLanguagesWithFilesAndDeletesOneAfterConfirmation() throws Exception {
		// Two DE files and one EN file, so the list should offer both languages.
		File de1 = storage("DE-B0001.mp3"), de2 = storage("DEvocab_0001.mp3"), en = storage("ENvocab_0001.mp3");
		ListView list = (ListView) open(others(), "Delete sound files", DeleteFiles2.class).findViewById(R.id.list_view);
		AppDriver.waitFor(() -> list.getAdapter() != null);
		// "All" comes first, then each language that has files, so index 2 is Deutsch.
		assertEquals(Arrays.asList("All", "English", "Deutsch"), items(list));
		AppDriver.row(list, 2).performClick();
		assertTrue(AppDriver.dialogTexts().contains("Delete the sound files of Deutsch?"));
		AppDriver.dialogButton("OK").performClick();
		// After Deutsch is deleted only one language has files. The list shrinks to that single
		// entry, with no "All" row.
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("English"), items(list));
		assertFalse(de1.exists() || de2.exists());
		assertTrue(en.exists());
	}

	@Test
	public void deleteFilesWithNoFilesSaysSoAndCloses() throws Exception {
		// Only a non-sound file exists, so there are no lesson files to list.
		storage("vocab_fruit.jpg");
		DeleteFiles2 delete = open(others(), "Delete sound files", DeleteFiles2.class);
		AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("There are no lesson files on your device."));
		AppDriver.dialogButton("OK").performClick();
		assertTrue(delete.isFinishing());
	}

	// 6. Emergency numbers.
	@Test
	public void emergencyNumbersContinentCountryNumbersAndWikipedia() throws Exception {
		MainActivity activity = others();
		AppDriver.tapRow(activity, "Emergency numbers");
		assertEquals(Arrays.asList("Africa", "Asia", "Australia and Oceania", "Central America and the Caribbean",
				"Europe", "North America", "South America"), rows(activity));
		AppDriver.tapRow(activity, "Europe");
		View countries = AppDriver.screen(activity);
		ListView list = (ListView) countries.findViewById(R.id.list_view);
		assertEquals("Europe", text(countries, R.id.title_text_view));
		// Europe lists Germany then France, and each row carries a flag drawable.
		assertEquals(Arrays.asList("Germany", "France"), rowTexts(list, R.id.language_label));
		assertNotNull(((ImageView) AppDriver.row(list, 0).findViewById(R.id.flag_image)).getDrawable());
		AppDriver.row(list, 0).performClick();
		AppDriver.idle();
		View numbers = AppDriver.screen(activity);
		// Order is title, country code, then the medical, fire and police numbers.
		assertEquals(Arrays.asList("Germany", "+49", "112", "112", "110"), Arrays.asList(text(numbers, R.id.title_text_view),
				text(numbers, R.id.tv_country_code), text(numbers, R.id.tv_medical), text(numbers, R.id.tv_fire),
				text(numbers, R.id.tv_police)));
		numbers.findViewById(R.id.button_wikipedia).performClick();
		Intent browser = next(activity);
		// Joining action and data into one string lets a single assert check both.
		assertEquals(Intent.ACTION_VIEW + " http://en.wikipedia.org/wiki/Emergency_telephone_number",
				browser.getAction() + " " + browser.getDataString());
	}

	// 7. Volume settings.
	@Test
	public void volumeSeekBarSetsTheMediaVolume() throws Exception {
		VolumePreferencesActivity2 volume = open(others(), "Volume", VolumePreferencesActivity2.class);
		AudioManager audio = (AudioManager) volume.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = (SeekBar) volume.findViewById(R.id.seek_bar_volume);
		// The bar's range matches the music stream's maximum, and its position matches the current
		// volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		assertEquals(before, bar.getProgress());
		// One D-pad right step must raise both the stream volume and the bar by one.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(Arrays.asList(before + 1, before + 1), Arrays.asList(audio.getStreamVolume(AudioManager.STREAM_MUSIC),
				bar.getProgress()));
	}

	// 8. Text size: 50-200 %, stored on leaving, open screens resize.
	@Test
	public void textSizePickersStoreTheFactorsOnLeavingAndOpenScreensResize() throws Exception {
		MainActivity activity = others();
		View others = AppDriver.screen(activity);
		AppDriver.tapRow(activity, "Text size");
		View screen = AppDriver.screen(activity);
		// The tab header stays hidden while the text size screen is shown.
		assertEquals(View.GONE, activity.findViewById(R.id.tab_header).getVisibility());
		int[] pickers = {R.id.native_font_size, R.id.learning_font_size, R.id.other_font_size};
		// Pickers show a percentage and start at 100.
		assertEquals("100", pickerValue(screen, pickers[0]));
		// Two "+" presses take 100 to 120, so each step is 10. Eleven "+" presses would reach 210,
		// and six "-" presses would reach 40. The expected 200 and 50 show the range is clamped to
		// 50–200.
		press(screen, pickers[0], 2, 2);
		press(screen, pickers[1], 2, 11);
		press(screen, pickers[2], 0, 6);
		assertEquals(Arrays.asList("120", "200", "50"), Arrays.asList(pickerValue(screen, pickers[0]),
				pickerValue(screen, pickers[1]), pickerValue(screen, pickers[2])));

		// Leaving the screen stores each percentage divided by 100 under the keys spelled below,
		// and shows the tab header again.
		AppDriver.back(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_header).getVisibility());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(Arrays.asList(1.2f, 2.0f, 0.5f), Arrays.asList(prefs.getFloat("KEY_FONT_FACTOR_NATIVE_LANGUAGE", 0),
				prefs.getFloat("KEY_FONT_FACTOR_LEARNING_LANGUAGE", 0), prefs.getFloat("KEY_FONT_FACTOR_OTHETRS", 0)));
		assertEquals(0.5f, activity.getOtherTextFontSizeFactor(), 0.001f);
		// Screens that are already open resize too. The Others title and the tab 0 title both
		// become textSize1 × 0.5.
		float title = activity.getTextSize1() * 0.5f;
		assertEquals(title, ((TextView) others.findViewById(R.id.title_text_view)).getTextSize(), 0.01f);
		activity.setCurrentTabIndex(0);
		assertEquals(title, ((TextView) AppDriver.screen(activity).findViewById(R.id.title_text_view)).getTextSize(), 0.01f);
	}

	// 9. Pages and links of the Others tab.
	@Test
	public void othersPagesShowAssetHtmlAndLinksOpenTheBrowser() throws Exception {
		MainActivity activity = others();
		assertEquals(OTHERS_DE_EN, rows(activity));
		// webPage opens the row, reads the WebView's last loaded URL and goes back. The rows after
		// that start an Intent whose data is the page address.
		assertEquals("file:///android_asset/pronunciataion/DE.htm", webPage(activity, "Pronunciation"));
		assertEquals("file:///android_asset/html/help.html", webPage(activity, "Help"));
		assertEquals("file:///android_asset/html/impressum.html", webPage(activity, "Imprint"));
		AppDriver.tapRow(activity, "German grammar");
		assertEquals("http://www.publisher.example/grammar/de.htm", next(activity).getDataString());
		AppDriver.tapRow(activity, "Buy the book");
		assertEquals("http://www.book-publisher.example/book2/buybook.htm", next(activity).getDataString());
		AppDriver.tapRow(activity, "Disclaimer");
		assertEquals("http://www.disclaimer.de/disclaimer.htm", next(activity).getDataString());

		// Arabic has neither a grammar row for English speakers nor a pronunciation page.
		Utils.setLearingLanguageCode("AR");
		AppDriver.idle();
		assertEquals(OTHERS_DE_EN.subList(2, OTHERS_DE_EN.size()), rows(activity));
	}

	/**
	 * Sets the network state first, because the start checks it. Then builds through AppDriver,
	 * records the controller, and returns what AppDriver.allow gives for the activity.
	 */
	private MainActivity launch(boolean online) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi NetworkInfo means online. A null active network means offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		ActivityController<MainActivity> controller = AppDriver.build();
		started.add(controller);
		return AppDriver.allow(controller.get());
	}

	/** Starts with DE/EN chosen and shows the Others tab. */
	private static MainActivity others() throws Exception {
		MainActivity activity = AppDriver.startWithLanguages();
		activity.setCurrentTabIndex(3);
		return activity;
	}

	/** Clicks an Others row that starts an Activity and starts it with the intent sent. */
	private <T extends Activity> T open(MainActivity activity, String row, Class<T> type) throws Exception {
		AppDriver.tapRow(activity, row);
		Intent intent = next(activity);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/**
	 * getNextStartedActivity removes the Intent from the shadow's queue, so each call returns the
	 * next one or null.
	 */
	private static Intent next(MainActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Creates an empty file at the path FileUtils gives for the name, making parent folders first.
	 * createNewFile returns false if the file already exists, which fails the test.
	 */
	private static File storage(String name) throws Exception {
		File file = FileUtils.getFiftyLangFile(name, RuntimeEnvironment.getApplication());
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
		return file;
	}

	private static String webPage(MainActivity activity, String label) throws Exception {
		AppDriver.tapRow(activity, label);
		String url = shadowOf((WebView) AppDriver.screen(activity).findViewById(R.id.web_view)).getLastLoadedUrl();
		AppDriver.back(activity);
		return url;
	}

	/**
	 * Reads the current screen's list from AppDriver and returns each adapter item as a string.
	 */
	private static List<String> rows(MainActivity activity) throws Exception {
		return items(AppDriver.list(activity));
	}

	/**
	 * String.valueOf turns each item into its text, and a null item becomes "null".
	 */
	private static List<String> items(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(String.valueOf(list.getAdapter().getItem(i)));
		return out;
	}

	/** The text of the view with the given id in each row the list's adapter builds. */
	private static List<String> rowTexts(AdapterView<?> list, int id) {
		// Builds each row view through AppDriver.row, then reads the view with the given id.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(text(AppDriver.row(list, i), id));
		return out;
	}

	/**
	 * A picker is a group of three children: "-" at 0, the value text at 1 and "+" at 2.
	 */
	private static String pickerValue(View screen, int picker) {
		return ((TextView) ((ViewGroup) screen.findViewById(picker)).getChildAt(1)).getText().toString();
	}

	/** Presses the picker's "-" (child 0) or "+" (child 2) button the given number of times. */
	private static void press(View screen, int picker, int child, int times) {
		// Looks up the picker again on every press and clicks the chosen child.
		for (int i = 0; i < times; i++)
			((ViewGroup) screen.findViewById(picker)).getChildAt(child).performClick();
	}
}
