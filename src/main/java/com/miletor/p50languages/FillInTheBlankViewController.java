/*
 * Stand-in for the missing FillInTheBlankViewController (TestListViewController item 3): the
 * fill-in-the-blank lesson test, written like WordOrderingViewController and McqViewController.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Up to ten learning-language sentences of the lesson window, each with one word blanked and the
 * native sentence as a hint. The player picks the missing word among up to four tiles: the word
 * and words of the other sentences. A wrong tile turns red and counts an error; the right one
 * turns green and the next sentence follows.
 */
public class FillInTheBlankViewController extends AbstractViewController implements View.OnClickListener {

	/**
	 * The number of tile buttons in the layout; fewer tiles show when the other sentences give too
	 * few distinct words.
	 */
	private static final int NUMBER_OF_CHOICES = 4;
	private Bundle mArgs;
	private ViewAnimator mainViewAnimator;
	private TextView titleTextView, topTextView, sentenceTextView, successCountView, errorCountView,
			progressTextView;
	private Button[] choiceButtons = new Button[NUMBER_OF_CHOICES];
	private float textSize1, textSize3, textSize4, textSize5;
	private String nativeLanguageCode, targetLanguageCode, nativeLanguageId, targetLanguageId;
	/**
	 * Database rows for the lesson window; column 3 is the sentence that is split into words.
	 */
	private Vector<String[]> sentences = new Vector<String[]>();
	/** The words of each sentence, and the separator that joins them back. */
	private List<String[]> words = new ArrayList<String[]>();
	private String separator = " ";
	/**
	 * currentIndex is the sentence shown, and blankIndex the word of it that is blanked.
	 */
	private int currentIndex, blankIndex, successCount, errorCount;
	/**
	 * True until the first sentence is shown and again during the pause after a right answer, so
	 * tile taps then do nothing.
	 */
	private boolean isBusy = true;

	public FillInTheBlankViewController(AbstractTabRootManager tabRootManager, Bundle args) {
		super(tabRootManager, R.layout.fill_in_the_blank);
		try {
			// Like the other tests: no tab bar and portrait only until onDestroy.
			getActivity().hideTabWidget();
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize4 = ((MainActivity) getActivity()).getTextSize4();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			mArgs = args;
			View v = getView();
			mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			topTextView = (TextView) v.findViewById(R.id.top_text_view);
			sentenceTextView = (TextView) v.findViewById(R.id.sentence_text_view);
			successCountView = (TextView) v.findViewById(R.id.success_count);
			errorCountView = (TextView) v.findViewById(R.id.error_count);
			progressTextView = (TextView) v.findViewById(R.id.progress_text_view);
			choiceButtons[0] = (Button) v.findViewById(R.id.option_one);
			choiceButtons[1] = (Button) v.findViewById(R.id.option_two);
			choiceButtons[2] = (Button) v.findViewById(R.id.option_three);
			choiceButtons[3] = (Button) v.findViewById(R.id.option_four);
			nativeLanguageCode = Utils.getUserNativeLanguageCode();
			targetLanguageCode = Utils.getLearingLanguageCode();
			// Language ids used by the data query, the native lookup and the saved score.
			nativeLanguageId = DatabaseAccessor.getLanguageId(nativeLanguageCode);
			targetLanguageId = DatabaseAccessor.getLanguageId(targetLanguageCode);
			topTextView.setTypeface(Utils.getTypeface());
			topTextView.setGravity(Utils.getGravity());
			sentenceTextView.setTypeface(Utils.getTypeface(getActivity(), targetLanguageCode));
			sentenceTextView.setGravity(Utils.getGravity(getActivity(), targetLanguageCode));
			for (Button button : choiceButtons) {
				button.setTypeface(Utils.getTypeface(getActivity(), targetLanguageCode));
				button.setOnClickListener(this);
			}
			setOtherTextSizes();
			setNativeTextSizes();
			setLearningTextSizes();
			new AsyncTask<String, String, String>() {

				@Override
				protected void onPreExecute() {
					mainViewAnimator.setDisplayedChild(0);
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						// Same arguments and five-lesson window as the word-ordering test, here
						// for the learning language; slot 8 then gets the native sentence.
						sentences = DatabaseAccessor.getFillInTheBlankData(targetLanguageId,
								mArgs.getString("SORT_NO"), targetLanguageCode);
						// Each sentence gets its native text and its word split in the same order,
						// so words.get(i) belongs to sentences.get(i).
						for (String[] sentence : sentences) {
							DatabaseAccessor.loadCorrespondingString(sentence, nativeLanguageId, nativeLanguageCode);
							String[] split = StringUtils.getSplittedStrings(sentence[3], targetLanguageCode);
							// Scripts without spaces (JA, ZH, TH) are blanked one character at a time.
							if (split.length < 2) {
								// The lookahead "(?!^)" splits between every pair of characters,
								// so "ABC" gives "A", "B" and "C".
								split = sentence[3].split("(?!^)");
								// The separator is one field for all sentences and stays empty
								// once set.
								separator = "";
							}
							words.add(split);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						mainViewAnimator.setDisplayedChild(1);
						// A null or empty result shows the no-word message and no sentence is
						// shown.
						if (sentences == null || sentences.isEmpty()) {
							DialogUtils.showAlertMessage(getActivity(), getString(R.string.no_word_found));
						} else {
							showSentence();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			getActivity().showTabWidget();
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void showSentence() {
		// The title shows progress as "3/10" for the third of ten sentences.
		titleTextView.setText((currentIndex + 1) + "/" + sentences.size());
		topTextView.setText(sentences.get(currentIndex)[8]);
		String[] sentenceWords = words.get(currentIndex);
		// A random word of more than one letter is blanked, so punctuation is never asked.
		List<Integer> candidates = new ArrayList<Integer>();
		for (int i = 0; i < sentenceWords.length; i++) {
			// When words are joined by spaces, a candidate needs at least two characters after
			// stripping; in character mode any character that is not punctuation qualifies.
			if (stripPunctuation(sentenceWords[i]).length() > (separator.length() == 0 ? 0 : 1)) {
				candidates.add(i);
			}
		}
		// With no candidate, the first word is blanked.
		blankIndex = candidates.isEmpty() ? 0 : candidates.get((int) (Math.random() * candidates.size()));
		sentenceTextView.setText(joinWords(sentenceWords, blankIndex));
		String answer = getAnswer();
		// The other tiles take distinct words of the other sentences, in random order.
		List<String> others = new ArrayList<String>();
		for (int i = 0; i < words.size(); i++) {
			for (String word : words.get(i)) {
				word = stripPunctuation(word);
				// Skips the current sentence's words, the answer and repeats, so no tile shows the
				// answer twice.
				if (i != currentIndex && word.length() > 0 && !word.equals(answer) && !others.contains(word)) {
					others.add(word);
				}
			}
		}
		Collections.shuffle(others);
		// At most three wrong words are used; if others holds two, choices has three and the
		// fourth button is hidden.
		List<String> choices = new ArrayList<String>(others.subList(0, Math.min(NUMBER_OF_CHOICES - 1, others.size())));
		choices.add(answer);
		Collections.shuffle(choices);
		for (int i = 0; i < NUMBER_OF_CHOICES; i++) {
			choiceButtons[i].setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
			choiceButtons[i].setEnabled(true);
			// Unused buttons are GONE, so the remaining tiles close up.
			choiceButtons[i].setVisibility(i < choices.size() ? View.VISIBLE : View.GONE);
			choiceButtons[i].setText(i < choices.size() ? choices.get(i) : "");
		}
		successCountView.setText(Integer.toString(successCount));
		errorCountView.setText(Integer.toString(errorCount));
		isBusy = false;
	}

	/** A word without the punctuation before and after it ("Schule." gives "Schule"). */
	private static String stripPunctuation(String word) {
		// \p{P} is any Unicode punctuation, and only the runs at the start and end are removed, so
		// "l'école," gives "l'école".
		return word.replaceAll("^\\p{P}+|\\p{P}+$", "");
	}

	private String getAnswer() {
		return stripPunctuation(words.get(currentIndex)[blankIndex]);
	}

	/** The sentence with the word at blankIndex shown as a gap (its punctuation kept); -1 shows it whole. */
	private String joinWords(String[] sentenceWords, int blankIndex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sentenceWords.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// Replacing the answer inside the word keeps its punctuation, so "Schule." shows as
			// "_____."; with -1 no index matches and the full sentence is built.
			sb.append(i == blankIndex ? sentenceWords[i].replace(getAnswer(), "_____") : sentenceWords[i]);
		}
		return sb.toString();
	}

	@Override
	public void onClick(View view) {
		if (isBusy) {
			return;
		}
		Button button = (Button) view;
		// Compared with the stripped answer, which is the form the tiles show.
		if (button.getText().toString().equals(getAnswer())) {
			isBusy = true;
			++successCount;
			button.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_success);
			// Shows the completed sentence while the green tile stays.
			sentenceTextView.setText(joinWords(words.get(currentIndex), -1));
			// The completed sentence stays for two seconds before the next one.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					// After the last sentence, the name dialog follows instead of another
					// sentence.
					if (currentIndex < sentences.size() - 1) {
						currentIndex++;
						showSentence();
					} else {
						askNameAndSave();
					}
				}
			}, 2000);
		} else {
			// The wrong tile is disabled, so the same tile cannot count a second error.
			++errorCount;
			button.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_error);
			button.setEnabled(false);
		}
		successCountView.setText(Integer.toString(successCount));
		errorCountView.setText(Integer.toString(errorCount));
	}

	private void askNameAndSave() {
		// The first listener saves only for a non-empty name and otherwise keeps the dialog open
		// with a toast; the second closes without saving. Both pop this screen.
		DialogUtils.popForName(getActivity(), new DialogUtils.OnNameInputButtonClickListener() {

			@Override
			public void onClick(Dialog dialog, String name) {
				if (name != null && name.length() > 0) {
					dialog.dismiss();
					saveData(name);
					finish();
					// After saving, the activity switches to tab index 2.
					getActivity().setCurrentTabIndex(2);
				} else {
					DialogUtils.showToast(getActivity(), getString(R.string.please_enter_your_name), Toast.LENGTH_SHORT);
				}
			}
		}, new DialogUtils.OnNameInputButtonClickListener() {

			@Override
			public void onClick(Dialog dialog, String name) {
				dialog.dismiss();
				finish();
			}
		});
	}

	private void saveData(String name) {
		DatabaseAccessor.saveScore(name,
				Integer.toString(Math.round(successCount * 100f / (successCount + errorCount))) + " %",
				DatabaseAccessor.getLanguageId(targetLanguageCode),
				Integer.toString(mArgs.getInt("LESSON_INDEX", 0)));
		Utils.putValue("SCORE_DATA_CHANGED_TIME", System.currentTimeMillis());
	}

	private void setOtherTextSizes() {
		float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
		progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
		successCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
		errorCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
	}

	/**
	 * The native hint uses the native factor; the sentence and the tiles use the learning factor
	 * below.
	 */
	private void setNativeTextSizes() {
		topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				textSize5 * ((MainActivity) getActivity()).getNativeLangFontSizeFactor());
	}

	private void setLearningTextSizes() {
		float factor = ((MainActivity) getActivity()).getLearningLangFontSizeFactor();
		sentenceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize5 * factor);
		for (Button button : choiceButtons) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Each font key resizes only the views of its own group.
		try {
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				setOtherTextSizes();
			} else if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key)) {
				setNativeTextSizes();
			} else if ("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key)) {
				setLearningTextSizes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
