package com.miletor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miletor.p50languages.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the missing Utils: language state and other values in the default preferences,
 * typeface and gravity, audio playback, connectivity, licence, the ad placeholder, assets, the
 * names of the app's files, list row backgrounds and the splitting of stored lesson values.
 * init(context) must run before the members that use the preferences without a context.
 */
public class Utils {

	/** Separates the text from its extra line in a stored value: "Guten Tag|goo-ten taag". */
	private static final String EXTRA_LINE_SEPARATOR = "|";
	private static final String KEY_DOWNLOADED_LESSONS = "DOWNLOADED_LESSONS_";
	private static final String KEY_VOCAB_AUDIO_DOWNLOADED = "KEY_VOCAB_AUDIO_FILES_DOWNLOAD";
	private static final List<String> RIGHT_TO_LEFT = Arrays.asList("AR", "FA", "HE", "UR");
	/** Any language code in the file-name patterns below. */
	private static final String ANY_CODE = "[A-Z]{2}";

	private static SharedPreferences preferences;
	private static Typeface typeface = Typeface.DEFAULT;
	private static int gravity = Gravity.LEFT;
	private static MediaPlayer player;

	public static void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	// Language state. The "Learing" spelling is the callers'.

	public static String getLearingLanguageCode() {
		return preferences.getString(Constants.KEY_LEARNING_LANGUAGE_CODE, null);
	}

	public static void setLearingLanguageCode(String code) {
		preferences.edit().putString(Constants.KEY_LEARNING_LANGUAGE_CODE, code).commit();
	}

	public static String getLearingLanguageName() {
		return preferences.getString(Constants.KEY_LEARNING_LANGUAGE_NAME, null);
	}

	public static void setLearingLanguageName(String name) {
		preferences.edit().putString(Constants.KEY_LEARNING_LANGUAGE_NAME, name).commit();
	}

	public static String getUserNativeLanguageCode() {
		return preferences.getString(Constants.KEY_USERS_SELECTED_LANGUAGE_CODE, null);
	}

	public static void setUserNativeLanguageCode(String code) {
		preferences.edit().putString(Constants.KEY_USERS_SELECTED_LANGUAGE_CODE, code).commit();
	}

	/**
	 * Names of the languages whose codes a country's description lists, separated by commas or
	 * spaces ("FR,DE"), e.g. "(French, German)". Codes missing from names are skipped; null when
	 * none is left or an argument is null.
	 */
	public static String getLanguages(String description, Map<String, String> names) {
		if (description == null || names == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String code : description.trim().split("[,;\\s]+")) {
			String name = names.get(code);
			if (name != null) {
				sb.append(sb.length() == 0 ? "(" : ", ").append(name);
			}
		}
		return sb.length() == 0 ? null : sb.append(")").toString();
	}

	// Typeface and gravity. No font file is named for any language, so every language gets the
	// platform typeface, which shows every script.

	public static Typeface getTypeface(Context context, String languageCode) {
		return Typeface.DEFAULT;
	}

	public static Typeface getTypeface() {
		return typeface;
	}

	public static void setTypeface(Typeface tf) {
		typeface = tf;
	}

	public static int getGravity(Context context, String languageCode) {
		return RIGHT_TO_LEFT.contains(languageCode) ? Gravity.RIGHT : Gravity.LEFT;
	}

	public static int getGravity() {
		return gravity;
	}

	public static void setGravity(Context context, String languageCode) {
		gravity = getGravity(context, languageCode);
	}

	public static float getDPIFactor(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	// Preference helpers.

	public static void putValue(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public static void putValue(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getValue(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public static boolean getValue(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	// Audio: one file at a time.

	/**
	 * Stops whatever plays and plays file. The player is released after onCompletion has run.
	 * Returns null when the file cannot be played.
	 */
	public static MediaPlayer playFile(File file, Context context, final MediaPlayer.OnCompletionListener onCompletion) {
		stopPlaying();
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(file.getAbsolutePath());
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer done) {
					if (player == done) {
						player = null;
					}
					if (onCompletion != null) {
						onCompletion.onCompletion(done);
					}
					done.release();
				}
			});
			mp.prepare();
			mp.start();
			player = mp;
			return mp;
		} catch (Exception e) {
			e.printStackTrace();
			mp.release();
			return null;
		}
	}

	public static void stopPlaying() {
		MediaPlayer mp = player;
		player = null;
		if (mp != null) {
			try {
				mp.stop();
			} catch (IllegalStateException e) {
				// not started or already stopped
			}
			mp.release();
		}
	}

	// Network, licence and ads.

	public static boolean isDeviceOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when a recorded purchase covers all languages ("ALL") or this one. */
	public static boolean isLicensed(String languageCode) {
		return preferences.getBoolean(Constants.KEY_IS_PAID + getProductId("ALL"), false)
				|| (languageCode != null
						&& preferences.getBoolean(Constants.KEY_IS_PAID + getProductId(languageCode), false));
	}

	/** The product to buy for a language code; "ALL" names all languages. */
	public static String getProductId(String languageCode) {
		return languageCode.toLowerCase(Locale.US);
	}

	/** The ad service is not rebuilt: the container shows a plain placeholder banner. */
	public static void showAd(Activity activity, LinearLayout container) {
		if (container.getChildCount() == 0) {
			View banner = new View(activity);
			banner.setBackgroundColor(Color.LTGRAY);
			container.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (50 * getDPIFactor(activity))));
		}
		container.setVisibility(View.VISIBLE);
	}

	public static void hideAd(LinearLayout container) {
		container.setVisibility(View.GONE);
	}

	// Storage and assets.

	/** Creates the app's storage folder with a .nomedia file in it. */
	public static void makeDirectoryNomedia(Context context) {
		File nomedia = FileUtils.getFiftyLangFile(".nomedia", context);
		nomedia.getParentFile().mkdirs();
		try {
			nomedia.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] getAssetsFileData(Context context, String assetPath) throws IOException {
		InputStream in = context.getAssets().open(assetPath);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Null when the asset is missing or is no image. */
	public static Bitmap getBitmapFromAsset(Context context, String assetPath) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	// The app's files, told apart by name (codes are two capitals).

	/** Lesson sentence audio: DE-B0001.mp3. */
	public static boolean isAudioLessonFile(String name) {
		return name.matches(ANY_CODE + "-B\\d{4}\\.mp3");
	}

	/** Vocabulary audio: DEvocab_0001.mp3, DEvocab_fruit.jpg.mp3. */
	public static boolean isAudioVocabularyFile(String name) {
		return name.matches(ANY_CODE + "vocab_.+\\.mp3");
	}

	/** Bilingual lessons: LESSONS_ followed by the native and the learning code, e.g. LESSONS_ENDE07. */
	public static boolean isAudioBilingualFile(String name) {
		return name.matches("LESSONS_[A-Z]{4}.*");
	}

	/** Alphabet audio: alphabet_DE01.mp3. */
	public static boolean isAudioAlphabetFile(String name) {
		return name.matches("alphabet_" + ANY_CODE + "\\d{2,3}\\.mp3");
	}

	/** The sound files that belong to one language, whichever it is. */
	public static boolean isLanguageDependingZipFile(String name) {
		return isLanguageFile(name, ANY_CODE);
	}

	/** The sound files of the given language: lesson, vocabulary and alphabet audio, and bilingual lessons learning it. */
	public static boolean isLanguageDependingZipFile(String name, String languageCode) {
		return isLanguageFile(name, Pattern.quote(languageCode));
	}

	private static boolean isLanguageFile(String name, String code) {
		return name.matches(code + "-B\\d{4}\\.mp3") || name.matches(code + "vocab_.+\\.mp3")
				|| name.matches("alphabet_" + code + "\\d{2,3}\\.mp3") || name.matches("LESSONS_[A-Z]{2}" + code + ".*");
	}

	// Downloaded-lesson marks: one JSON object per language, lesson group index ("0".."9") to
	// whether its audio is on the device. A group without a mark is checked on the device again.

	public static synchronized JSONObject getDownloadedLessonsStatus(SharedPreferences sp, String languageCode) {
		try {
			return new JSONObject(sp.getString(KEY_DOWNLOADED_LESSONS + languageCode, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static void markLessonInSDCard(SharedPreferences sp, String languageCode, int index) {
		markLesson(sp, languageCode, index, true);
	}

	public static void markLessonNotInSDCard(SharedPreferences sp, String languageCode, int index) {
		markLesson(sp, languageCode, index, false);
	}

	/** Drops every mark of the language, so its groups are checked on the device again. */
	public static synchronized void markLessonsNotInSDCard(SharedPreferences sp, String languageCode) {
		sp.edit().remove(KEY_DOWNLOADED_LESSONS + languageCode).commit();
	}

	/** Clears the flag Menu1ViewController reads before it downloads a language's vocabulary audio. */
	public static void markVocabularyAudioNotInSDCard(SharedPreferences sp, String languageCode) {
		sp.edit().putBoolean(KEY_VOCAB_AUDIO_DOWNLOADED + languageCode, false).commit();
	}

	private static synchronized void markLesson(SharedPreferences sp, String languageCode, int index, boolean present) {
		try {
			JSONObject json = getDownloadedLessonsStatus(sp, languageCode);
			json.put(Integer.toString(index), present);
			sp.edit().putString(KEY_DOWNLOADED_LESSONS + languageCode, json.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// List rows.

	/** Background by position: first, middle, last, or single when the list has one row. The flag has no effect. */
	public static void initListItemBackground(View row, int position, int count, boolean unused) {
		int background;
		if (count <= 1) {
			background = R.drawable.list_item_bg_single;
		} else if (position == 0) {
			background = R.drawable.list_item_bg_first;
		} else if (position == count - 1) {
			background = R.drawable.list_item_bg_last;
		} else {
			background = R.drawable.list_item_bg_middle;
		}
		row.setBackgroundResource(background);
	}

	public static void initListItemBackgroundSelected(View row, int position, int count, boolean unused) {
		row.setBackgroundResource(R.drawable.list_item_bg_selected);
	}

	// Stored lesson values.

	/** {text, extra line} of a stored value; the extra line is null when there is none. Null gives {null, null}. */
	public static String[] getTrancatedStings(String value) {
		int at = value == null ? -1 : value.indexOf(EXTRA_LINE_SEPARATOR);
		if (at < 0) {
			return new String[] {value, null};
		}
		return new String[] {value.substring(0, at), value.substring(at + EXTRA_LINE_SEPARATOR.length())};
	}

	/** The text of a stored value; a text already truncated comes back unchanged. */
	public static String getTrancatedSting(String value) {
		return getTrancatedStings(value)[0];
	}
}
