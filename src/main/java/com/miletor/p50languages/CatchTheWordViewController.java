/*
 * Stand-in for the missing CatchTheWordViewController (VocabularyTestListViewController item 1):
 * a topic is shown and words fall; the player catches the word of that topic. Rounds, view,
 * language and sound follow CatchTheWordPreferencesViewController's keys.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Each round shows one topic; one word of it and one word of each other topic fall side by side.
 * Tapping the topic's word counts a success, tapping another word an error, and a topic word that
 * reaches the bottom uncaught an error too.
 */
public class CatchTheWordViewController extends AbstractViewController {

	/**
	 * With STEP_MILLIS steps, a fall takes 8000 / 50 = 160 steps from the top of the area to the
	 * bottom.
	 */
	private static final int FALL_MILLIS = 8000;
	private static final int STEP_MILLIS = 50;
	private ViewAnimator mainViewAnimator;
	private TextView titleTextView, progressTextView, topicTextView, successCountView, errorCountView;
	private View fallArea;
	private LinearLayout fallingLayout;
	/**
	 * Text views of the current round's falling words, kept so font-size changes reach them; empty
	 * when only images are shown.
	 */
	private List<TextView> wordViews = new ArrayList<TextView>();
	private float textSize1, textSize3, textSize5;
	/**
	 * currentRound indexes rounds; topViewOption picks image, text or both for each falling word.
	 */
	private int numberOfRounds, topViewOption, successCount, errorCount, currentRound;
	/**
	 * isBusy blocks taps between a round's end and the next showRound.
	 */
	private boolean isSoundEnabled, isBusy;
	private String languageCode;
	/** Per round: [0] = {topicId, topic}, then the falling rows (topicId, word, image, wordId). */
	private List<List<String[]>> rounds = new ArrayList<List<String[]>>();
	/** Counts games, so a load of a game that reset() replaced is dropped. */
	private int game;
	/**
	 * One handler for both the fall steps and the pause between rounds, so
	 * removeCallbacksAndMessages(null) clears both at once.
	 */
	private Handler handler = new Handler();

	/**
	 * Reads the base text sizes and views, wires the settings button and starts the first game;
	 * any exception during set-up is only printed.
	 */
	public CatchTheWordViewController(AbstractTabRootManager tabRootManager, Bundle args) {
		super(tabRootManager, R.layout.catch_the_word);
		try {
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			View v = getView();
			mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			progressTextView = (TextView) v.findViewById(R.id.progress_text_view);
			topicTextView = (TextView) v.findViewById(R.id.topic_text_view);
			successCountView = (TextView) v.findViewById(R.id.success_count);
			errorCountView = (TextView) v.findViewById(R.id.error_count);
			fallArea = v.findViewById(R.id.fall_area);
			fallingLayout = (LinearLayout) v.findViewById(R.id.falling_layout);
			titleTextView.setText(getString(R.string.catch_the_word));
			setOtherTextSizes();
			v.findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The game stops here; the settings screen's onDestroy calls reset().
					game++;
					// Raising game above makes a load still running drop its result, and removing
					// the callbacks stops the fall.
					handler.removeCallbacksAndMessages(null);
					pushViewController(new CatchTheWordPreferencesViewController(getTabRootManager(),
							CatchTheWordViewController.this));
				}
			});
			reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Restarts the game with the stored settings. */
	public void reset() {
		// Each call takes a new game number; the load below keeps it and onPostExecute compares it
		// with game, so only the latest reset's rounds are shown.
		final int thisGame = ++game;
		handler.removeCallbacksAndMessages(null);
		SharedPreferences prefs = getSharedPreferences();
		numberOfRounds = prefs.getInt(CatchTheWordPreferencesViewController.NUMBER_OF_ROUNDS_KEY,
				CatchTheWordPreferencesViewController.DEFAULT_NUMBER_OF_ROUNDS);
		topViewOption = prefs.getInt(CatchTheWordPreferencesViewController.KEY_CATCH_THE_WORD_TOP_VIEW_OPTIONS,
				CatchTheWordPreferencesViewController.DEFAULT_THE_WORD_TOP_VIEW_OPTION);
		isSoundEnabled = prefs.getBoolean(CatchTheWordPreferencesViewController.KEY_CATCH_THE_WORD_SOUND_OPTION,
				CatchTheWordPreferencesViewController.DEFAULT_CATCH_THE_WORD_SOUND_OPTION);
		// The native language code is used when THE_LANGUAGE_I_SPEAK is chosen; any other option
		// uses the learning language.
		languageCode = prefs.getInt(CatchTheWordPreferencesViewController.KEY_CATCH_THE_WORD_LANGUAGE_OPTIONS,
				CatchTheWordPreferencesViewController.DEFAULT_LANGUAGE) == CatchTheWordPreferencesViewController.THE_LANGUAGE_I_SPEAK
				? Utils.getUserNativeLanguageCode() : Utils.getLearingLanguageCode();
		successCount = 0;
		errorCount = 0;
		currentRound = 0;
		// Set before loading, so the topic field uses the chosen language's typeface.
		topicTextView.setTypeface(Utils.getTypeface(getActivity(), languageCode));
		setLanguageTextSizes();
		new AsyncTask<String, String, List<List<String[]>>>() {

			@Override
			protected void onPreExecute() {
				// Child 0 of the animator is shown while loading, child 1 for the game.
				mainViewAnimator.setDisplayedChild(0);
			}

			@Override
			protected List<List<String[]>> doInBackground(String... params) {
				List<List<String[]>> ret = new ArrayList<List<String[]>>();
				try {
					// An exception in any round ends the loop, and the rounds built so far are
					// still returned.
					for (int r = 0; r < numberOfRounds; r++) {
						// Topics of different groups: the first is the round's topic, the others give
						// the wrong words.
						List<String[]> topics = DatabaseAccessor.getRandomTopics(languageCode,
								CatchTheWordPreferencesViewController.DEFAULT_NUMBER_OF_OPTIONS);
						List<String[]> round = new ArrayList<String[]>();
						for (String[] topic : topics) {
							// One random word per topic; a topic with no word in this language
							// adds nothing.
							List<String[]> word = DatabaseAccessor.getRandomWords(topic[0], languageCode, 1);
							if (!word.isEmpty()) {
								// The first topic that has a word becomes the round's topic at
								// index 0, so its word is the right answer.
								if (round.isEmpty()) {
									round.add(topic);
								}
								round.add(word.get(0));
							}
						}
						// A round needs the topic, the right word and at least one wrong word; if
						// only one topic had a word, size is 2 and the round is dropped, so rounds
						// can be fewer than numberOfRounds.
						if (round.size() > 2) {
							// Shuffles only the word rows and leaves the topic at index 0, so the
							// right word's column varies.
							Collections.shuffle(round.subList(1, round.size()));
							ret.add(round);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ret;
			}

			@Override
			protected void onPostExecute(List<List<String[]>> result) {
				try {
					// A reset, a settings tap or onDestroy since this load began has changed game,
					// so a stale result is dropped.
					if (thisGame == game) {
						rounds = result;
						mainViewAnimator.setDisplayedChild(1);
						showRound();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Rebuilds the falling row for currentRound and starts its fall; once currentRound passes the
	 * last round, it shows the score instead. The counters are refreshed first, so the last
	 * round's totals appear.
	 */
	private void showRound() {
		successCountView.setText(Integer.toString(successCount));
		errorCountView.setText(Integer.toString(errorCount));
		fallingLayout.removeAllViews();
		wordViews.clear();
		if (currentRound >= rounds.size()) {
			showScore();
			return;
		}
		final List<String[]> round = rounds.get(currentRound);
		topicTextView.setText(round.get(0)[1]);
		// 70 dp in pixels; at density 2.0 each image is 140 px high.
		int imageHeight = Math.round(70 * getActivity().getResources().getDisplayMetrics().density);
		for (int i = 1; i < round.size(); i++) {
			final String[] word = round.get(i);
			LinearLayout item = new LinearLayout(getActivity());
			item.setOrientation(LinearLayout.VERTICAL);
			item.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
			// Images are added unless text only was chosen, and text unless image only was chosen,
			// so the remaining option gets both.
			if (topViewOption != CatchTheWordPreferencesViewController.SHOW_ONLY_TEXT) {
				ImageView imageView = new ImageView(getActivity());
				// The image file name is "vocab_" plus the row's image column.
				imageView.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getFiftyLangFile("vocab_" + word[2],
						getActivity()).getAbsolutePath()));
				item.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
			}
			if (topViewOption != CatchTheWordPreferencesViewController.SHOW_ONLY_IMAGE) {
				TextView textView = new TextView(getActivity());
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.BLACK);
				textView.setTypeface(Utils.getTypeface(getActivity(), languageCode));
				textView.setText(word[1]);
				item.addView(textView);
				wordViews.add(textView);
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A word belongs to the topic when its topic id (column 0) equals the round
					// topic's id.
					wordCaught(view, word, round.get(0)[0].equals(word[0]));
				}
			});
			// Zero width with weight 1 gives each word an equal share of the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(4, 0, 4, 0);
			fallingLayout.addView(item, params);
		}
		// Called after the words exist, so their text takes the language factor.
		setLanguageTextSizes();
		// Each round starts at the top of the fall area.
		fallingLayout.setTranslationY(0);
		isBusy = false;
		// The words fall in small steps until they reach the bottom of the area.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				float bottom = fallArea.getHeight() - fallingLayout.getHeight();
				// Each step moves one 160th of the distance; with a 400 px gap the words go down
				// 2.5 px every 50 ms.
				float y = fallingLayout.getTranslationY() + bottom * STEP_MILLIS / FALL_MILLIS;
				// Until the first layout pass the heights are 0 and the words wait at the top.
				if (fallingLayout.getHeight() == 0 || y < bottom) {
					fallingLayout.setTranslationY(y);
					handler.postDelayed(this, STEP_MILLIS);
				} else {
					// If the layout is taller than the area, bottom is negative, this branch runs
					// on the first step after layout, and the words stay at 0.
					fallingLayout.setTranslationY(Math.max(0, bottom));
					// A topic word that reaches the bottom uncaught costs the round one error.
					++errorCount;
					endRound();
				}
			}
		}, STEP_MILLIS);
	}

	private void wordCaught(View view, String[] word, boolean isTopicWord) {
		// Taps after the round has ended, while the next one waits, are ignored.
		if (isBusy) {
			return;
		}
		// The file name is the language code, "vocab_" and the word id padded to four digits, so
		// code "de" and id 7 give "devocab_0007.mp3"; Locale.US keeps the digits ASCII.
		File sound = FileUtils.getFiftyLangFile(String.format(Locale.US, "%svocab_%04d.mp3", languageCode,
				Integer.parseInt(word[3])), getActivity());
		if (isSoundEnabled && sound.exists()) {
			Utils.playFile(sound, getActivity(), new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
		}
		// A right tap ends the round; a wrong one only marks and disables that word, and the fall
		// goes on.
		if (isTopicWord) {
			++successCount;
			view.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_success);
			endRound();
		} else {
			++errorCount;
			view.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_error);
			view.setEnabled(false);
			errorCountView.setText(Integer.toString(errorCount));
		}
	}

	/** Stops the fall and goes on to the next round after a short pause. */
	private void endRound() {
		// Set before the pause, so neither taps nor a late fall step can add counts.
		isBusy = true;
		// Stops the fall steps, so reaching the bottom during the pause cannot count an error.
		handler.removeCallbacksAndMessages(null);
		successCountView.setText(Integer.toString(successCount));
		errorCountView.setText(Integer.toString(errorCount));
		// The next round starts after 1.5 seconds, with the marked colours still visible until
		// then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentRound++;
				showRound();
			}
		}, 1500);
	}

	private void showScore() {
		// Integer percentage: 7 successes and 3 errors give 700 / 10 = 70; with no rounds the
		// total is 0 and the score is 0.
		int total = successCount + errorCount;
		DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringSessionCompleted(),
				StringUtils.getStringYourScore((total > 0 ? successCount * 100 / total : 0) + " / 100"),
				new DialogUtils.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
						// Closing the score dialog pops this screen from the tab.
						finish();
					}
				});
	}

	@Override
	public void onDestroy() {
		// Invalidates a load still running and stops all pending steps, so nothing runs on the
		// destroyed screen.
		game++;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setOtherTextSizes() {
		float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
		progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
		successCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
		errorCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
	}

	/** The topic and the words are in the chosen language, so they take its factor. */
	private void setLanguageTextSizes() {
		// The native factor applies only when the chosen code is the user's native one; otherwise
		// the learning factor does.
		float factor = languageCode != null && languageCode.equals(Utils.getUserNativeLanguageCode())
				? ((MainActivity) getActivity()).getNativeLangFontSizeFactor()
				: ((MainActivity) getActivity()).getLearningLangFontSizeFactor();
		topicTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize5 * factor);
		for (TextView wordView : wordViews) {
			wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			// Only the three font keys are handled here; the game settings take effect through
			// reset().
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				setOtherTextSizes();
			} else if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key)
					|| "KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key)) {
				setLanguageTextSizes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
