/*
 * Stand-in for the missing PlayGameViewController (VocabularyTestListViewController item 0, "find
 * missing"): images with their words are shown for some seconds, then one is hidden and the
 * player picks its word. The three numbers are GamePreferencesViewController's.
 */
package com.miletor.p50languages;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.FileUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Endless rounds: show numberOfImages images with their learning-language words for numberOfSecs
 * seconds, hide one, offer numberOfOptions words. Success and error counts are kept until the
 * settings change, which restarts the game.
 */
public class PlayGameViewController extends AbstractViewController implements View.OnClickListener {

	private ViewAnimator mainViewAnimator;
	private TextView titleTextView, progressTextView, messageTextView, successCountView, errorCountView;
	private LinearLayout imagesLayout, optionsLayout;
	private float textSize1, textSize3, textSize4;
	/**
	 * Read by startGame from the game preferences, with GamePreferencesViewController's defaults.
	 */
	private int numberOfImages, numberOfOptions, numberOfSecs;
	/**
	 * secondsLeft counts down the time to memorise; missingIndex is the hidden cell.
	 */
	private int successCount, errorCount, secondsLeft, missingIndex;
	/** Counts started rounds, so a late load or tick of an earlier round is dropped. */
	private int round;
	/**
	 * Blocks option taps until the options exist, and again after one answer.
	 */
	private boolean isBusy;
	/** Rows of (wordId, image, learning word, native word); the first numberOfImages are shown. */
	private List<String[]> words = new ArrayList<String[]>();
	/**
	 * The word, image and button views of the current round; the first two are indexed like the
	 * first shown rows of words.
	 */
	private List<TextView> wordViews = new ArrayList<TextView>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<Button> optionButtons = new ArrayList<Button>();
	/**
	 * Posts the countdown ticks and the pause before the next round.
	 */
	private Handler handler = new Handler();

	public PlayGameViewController(AbstractTabRootManager tabRootManager, Bundle args) {
		super(tabRootManager, R.layout.play_game);
		try {
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize4 = ((MainActivity) getActivity()).getTextSize4();
			View v = getView();
			mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			progressTextView = (TextView) v.findViewById(R.id.progress_text_view);
			messageTextView = (TextView) v.findViewById(R.id.message_text_view);
			successCountView = (TextView) v.findViewById(R.id.success_count);
			errorCountView = (TextView) v.findViewById(R.id.error_count);
			imagesLayout = (LinearLayout) v.findViewById(R.id.images_layout);
			optionsLayout = (LinearLayout) v.findViewById(R.id.options_layout);
			titleTextView.setText(getString(R.string.find_missing));
			setOtherTextSizes();
			v.findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The game pauses; the settings screen's onDestroy restarts it.
					round++;
					// Raising round makes a running load or countdown drop out.
					handler.removeCallbacksAndMessages(null);
					pushViewController(new GamePreferencesViewController(getTabRootManager()));
				}
			});
			startGame();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads the three numbers and starts from zero counts. */
	private void startGame() {
		numberOfImages = getSharedPreferences().getInt(GamePreferencesViewController.NUMBER_OF_IMAGES_KEY,
				GamePreferencesViewController.DEFAULT_NUMBER_OF_IMAGES);
		numberOfOptions = getSharedPreferences().getInt(GamePreferencesViewController.NUMBER_OF_OPTIONS_KEY,
				GamePreferencesViewController.DEFAULT_NUMBER_OF_OPTIONS);
		numberOfSecs = getSharedPreferences().getInt(GamePreferencesViewController.NUMBER_OF_SECS_KEY,
				GamePreferencesViewController.DEFAULT_NUMBER_OF_SECS);
		successCount = 0;
		errorCount = 0;
		// The counts restart, while round keeps increasing, so older loads and ticks stay invalid.
		nextRound();
	}

	private void nextRound() {
		// Each round takes its own number; onPostExecute and the countdown compare it, so only
		// this round's work goes on.
		final int thisRound = ++round;
		handler.removeCallbacksAndMessages(null);
		isBusy = true;
		new AsyncTask<String, String, List<String[]>>() {

			@Override
			protected void onPreExecute() {
				mainViewAnimator.setDisplayedChild(0);
			}

			@Override
			protected List<String[]> doInBackground(String... params) {
				List<String[]> ret = new ArrayList<String[]>();
				// Extra words beyond the images are distractors; rows without a learning word are
				// skipped.
				for (String[] row : DatabaseAccessor.getGameRandomWords(Utils.getLearingLanguageCode(),
						Utils.getUserNativeLanguageCode(), numberOfImages + numberOfOptions)) {
					if (row[2] != null) {
						ret.add(row);
					}
				}
				return ret;
			}

			@Override
			protected void onPostExecute(List<String[]> result) {
				try {
					if (thisRound == round) {
						words = result;
						mainViewAnimator.setDisplayedChild(1);
						showImages();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	private void showImages() {
		imagesLayout.removeAllViews();
		optionsLayout.removeAllViews();
		imageViews.clear();
		wordViews.clear();
		optionButtons.clear();
		successCountView.setText(Integer.toString(successCount));
		errorCountView.setText(Integer.toString(errorCount));
		// If fewer rows came back than requested, fewer images are shown.
		int shown = Math.min(numberOfImages, words.size());
		// 90 dp in pixels, e.g. 180 px at density 2.0.
		int imageHeight = Math.round(90 * getActivity().getResources().getDisplayMetrics().density);
		LinearLayout row = null;
		// Two images a row, each above its word.
		for (int i = 0; i < shown; i++) {
			// An even index starts a new row, so five images give rows of 2, 2 and 1.
			if (i % 2 == 0) {
				row = new LinearLayout(getActivity());
				imagesLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			LinearLayout cell = new LinearLayout(getActivity());
			cell.setOrientation(LinearLayout.VERTICAL);
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getFiftyLangFile("vocab_" + words.get(i)[1],
					getActivity()).getAbsolutePath()));
			cell.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
			TextView wordView = new TextView(getActivity());
			wordView.setGravity(Gravity.CENTER);
			wordView.setTextColor(Color.BLACK);
			wordView.setTypeface(Utils.getTypeface(getActivity(), Utils.getLearingLanguageCode()));
			wordView.setText(words.get(i)[2]);
			cell.addView(wordView);
			// Zero width with weight 1 gives both cells of a row equal width.
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			imageViews.add(imageView);
			wordViews.add(wordView);
		}
		setLearningTextSizes();
		// With no word, the message stays and no countdown starts, so the screen waits until the
		// settings change.
		if (shown == 0) {
			messageTextView.setText(getString(R.string.no_word_found));
			return;
		}
		secondsLeft = numberOfSecs;
		// Kept so ticks from a round that has since been replaced stop.
		final int thisRound = round;
		// Counts the seconds down, then hides one image.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (thisRound != round) {
					return;
				}
				if (secondsLeft > 0) {
					// Shows the value, then lowers it: with 3 seconds, 3, 2 and 1 show a second
					// apart and the image hides three seconds after the start.
					messageTextView.setText(Integer.toString(secondsLeft--));
					handler.postDelayed(this, 1000);
				} else {
					hideOne();
				}
			}
		});
	}

	private void hideOne() {
		// A random shown cell, from 0 to imageViews.size() - 1.
		missingIndex = (int) (Math.random() * imageViews.size());
		imageViews.get(missingIndex).setImageResource(R.drawable.question);
		wordViews.get(missingIndex).setText("?");
		messageTextView.setText("");
		// The missing word and the first other words (shown ones first, then the extra ones).
		List<String> choices = new ArrayList<String>();
		choices.add(words.get(missingIndex)[2]);
		// Fills until numberOfOptions or the rows run out, skipping equal texts, so identical
		// words in two rows count as one option.
		for (int i = 0; i < words.size() && choices.size() < numberOfOptions; i++) {
			if (!choices.contains(words.get(i)[2])) {
				choices.add(words.get(i)[2]);
			}
		}
		Collections.shuffle(choices);
		for (String choice : choices) {
			Button button = new Button(getActivity());
			button.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
			button.setTextColor(Color.BLACK);
			button.setTypeface(Utils.getTypeface(getActivity(), Utils.getLearingLanguageCode()));
			button.setText(choice);
			button.setOnClickListener(this);
			optionsLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			optionButtons.add(button);
		}
		setLearningTextSizes();
		isBusy = false;
	}

	@Override
	public void onClick(View view) {
		if (isBusy) {
			return;
		}
		// One answer per round; further taps are ignored until the next round.
		isBusy = true;
		String answer = words.get(missingIndex)[2];
		if (((Button) view).getText().toString().equals(answer)) {
			++successCount;
		} else {
			++errorCount;
			view.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_error);
		}
		for (Button button : optionButtons) {
			// Marks the right button even after a wrong pick, so the player sees both.
			if (button.getText().toString().equals(answer)) {
				button.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_success);
			}
		}
		// Restores the hidden image and word of the cell.
		imageViews.get(missingIndex).setImageBitmap(BitmapFactory.decodeFile(FileUtils.getFiftyLangFile(
				"vocab_" + words.get(missingIndex)[1], getActivity()).getAbsolutePath()));
		wordViews.get(missingIndex).setText(answer);
		successCountView.setText(Integer.toString(successCount));
		errorCountView.setText(Integer.toString(errorCount));
		final int thisRound = round;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A settings tap or onDestroy during the pause changes round, so the next round
				// does not start.
				if (thisRound == round) {
					nextRound();
				}
			}
		}, 2000);
	}

	@Override
	public void onDestroy() {
		// Invalidates the running load and ticks, and removes pending callbacks, so nothing runs
		// after the screen is gone.
		round++;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setOtherTextSizes() {
		float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
		progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
		successCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
		errorCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
	}

	private void setLearningTextSizes() {
		float factor = ((MainActivity) getActivity()).getLearningLangFontSizeFactor();
		for (TextView wordView : wordViews) {
			wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
		}
		for (Button button : optionButtons) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			// Restarting reloads the three numbers before the next round; the font keys only
			// resize text.
			if (GamePreferencesViewController.PLAY_GAME_SETTING_CHANGED_KEY.equals(key)) {
				startGame();
			} else if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				setOtherTextSizes();
			} else if ("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key)) {
				setLearningTextSizes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
