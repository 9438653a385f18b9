/*
 * Runs a word-matching bubble game on a surface of circles. The constructor sizes and styles the
 * views and loads word pairs off the UI thread. It then adds circles in pairs: a native word
 * followed by its target word. Taps are checked in pairs by index adjacency, and matches and
 * errors are counted. When every pair is matched, it asks for a name, saves a rounded percent
 * score and finishes. The click listener shares `lastIndex`, `wordCircles` and the counters with
 * the loader, and `wordCircles` stays null until loading completes.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.ui.CircleClickListener;
import com.miletor.ui.CustomSurfaceView;
import com.miletor.ui.WordCircle;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

public class BubbleViewController extends AbstractViewController {

	/**
	 * Each entry holds the native word at [0] and the target word at [1].
	 */
	private Vector<String[]> wordlists;
	private ViewAnimator mainViewAnimator;

	private String nativeLanguageCode;
	private String targetLanguageCode;

	private String nativeLanguageId;
	private String targetLanguageId;
	private String sortNo;

	private List<WordCircle> wordCircles;
	/**
	 * Index of the currently selected circle, or -1 when none is selected.
	 */
	private int lastIndex;
	private CustomSurfaceView surfaceView;
	private View v;

	private TextView messageTitleTextView;
	private TextView messageBodyTextView;
	private TextView lessonNumbers;
	private TextView titleTextView;
	private TextView errorCountVirew;
	private TextView successCountVirew;

	private float textSize1, textSize2, textSize3, textSize6;
	private float fontSizeNative, fontSizeLearning;
	private float dpiFactor;
	private int errorCount, successCount;
	private Bundle args;

	public BubbleViewController(AbstractTabRootManager tabRootManager, Bundle args) {
		super(tabRootManager, R.layout.bubble);

		try {
			getActivity().hideTabWidget();
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// Each value is stored in a field and also in a final local, so the anonymous listener
			// and task below can capture it.
			final float textSize1 = this.textSize1 = ((MainActivity) getActivity()).getTextSize1();
			final float textSize2 = this.textSize2 = ((MainActivity) getActivity()).getTextSize2();
			final float textSize3 = this.textSize3 = ((MainActivity) getActivity()).getTextSize3();
			final float textSize6 = this.textSize6 = ((MainActivity) getActivity()).getTextSize6();

			final float otherTextSizeFactor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
			final float fontSizeNative = this.fontSizeNative = textSize6 * ((MainActivity) getActivity()).getNativeLangFontSizeFactor();
			final float fontSizeLearning = this.fontSizeLearning = textSize6
					* ((MainActivity) getActivity()).getLearningLangFontSizeFactor();

			nativeLanguageCode = Utils.getUserNativeLanguageCode();
			targetLanguageCode = Utils.getLearingLanguageCode();

			nativeLanguageId = DatabaseAccessor.getLanguageId(nativeLanguageCode);
			targetLanguageId = DatabaseAccessor.getLanguageId(targetLanguageCode);

			this.args = args;
			final View v = this.v = getView();

			mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
			messageTitleTextView = (TextView) v.findViewById(R.id.info_title_text_view);
			messageBodyTextView = (TextView) v.findViewById(R.id.message_text_view);
			surfaceView = (CustomSurfaceView) v.findViewById(R.id.surface_view);
			lessonNumbers = (TextView) v.findViewById(R.id.lesson_numbers);
			successCountVirew = (TextView) v.findViewById(R.id.success_count);
			errorCountVirew = (TextView) v.findViewById(R.id.error_count);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);

			messageTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * otherTextSizeFactor);
			messageBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * otherTextSizeFactor);
			lessonNumbers.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2 * otherTextSizeFactor);
			successCountVirew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * otherTextSizeFactor);
			errorCountVirew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * otherTextSizeFactor);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * otherTextSizeFactor);

			final float dpiFactor = this.dpiFactor = Utils.getDPIFactor(getActivity());
			final NumberFormat nf = NumberFormat.getNumberInstance();
			// Exactly three integer digits and no fraction, so 6 prints as "006".
			nf.setMinimumIntegerDigits(3);
			nf.setMaximumIntegerDigits(3);
			nf.setMinimumFractionDigits(0);
			nf.setMaximumFractionDigits(0);

			final String sortNo = this.sortNo = args.getString("SORT_NO");
			errorCount = 0;
			successCount = 0;

			// Rounds the lesson number down to its block of five: "7" gives (6 / 5) * 5 + 1 = 6
			// and an end index of 10, shown as "006-010".
			final int startIndex = ((Integer.parseInt(sortNo) - 1) / 5) * 5 + 1;
			final int endIndex = startIndex + 5 - 1;

			lessonNumbers.setText(StringUtils.getStringLessonIndexes(nf.format(startIndex) + "-" + nf.format(endIndex)));

			final Typeface nativeTypeface = Utils.getTypeface(getActivity(), nativeLanguageCode);
			final Typeface targetTypeface = Utils.getTypeface(getActivity(), targetLanguageCode);

			final int nativeGravity = Utils.getGravity(getActivity(), nativeLanguageCode);
			final int targetGravity = Utils.getGravity(getActivity(), targetLanguageCode);

			surfaceView.setDPIFactor(dpiFactor);

			WordCircle.setExplotionBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.explosion));

			// circle states: 0 = default, 1 = selected, 2 = matched
			surfaceView.setCircleClickListener(new CircleClickListener() {

				@Override
				public void circleClicked(int index) {
					try {
						// A first tap only selects the circle (state 1) and remembers it, and the
						// next tap is compared against it.
						if (lastIndex == -1) {
							wordCircles.get(index).setState(1);

							lastIndex = index;
						} else {
							// Tapping the selected circle again deselects it and does not count as
							// an error.
							if (lastIndex == index)// touched the same
							// circle again
							{
								wordCircles.get(index).setState(0);
							} else if (lastIndex >= (wordCircles.size() - 1)) {
								// the last circle has no partner
								wordCircles.get(lastIndex).setState(0);
								// Only the final circle can reach this branch, and it is added
								// alone with no partner, so selecting it first always counts as an
								// error.
								errorCount++;

								errorCountVirew.setText(Integer.toString(errorCount));
							} else if (((lastIndex % 2) == 0) && (index == (lastIndex + 1))) {
								// An even index pairs with the following odd index, matching the
								// native-then-target order in which circles are added.
								wordCircles.get(index).setState(2);
								wordCircles.get(lastIndex).setState(2);

								successCount++;
								successCountVirew.setText(Integer.toString(successCount));
							} else if (((lastIndex % 2) == 1) && ((index + 1) == lastIndex)) {

								// An odd selection pairs with the even circle just before it.
								wordCircles.get(index).setState(2);
								wordCircles.get(lastIndex).setState(2);

								successCount++;
								successCountVirew.setText(Integer.toString(successCount));
							} else {
								// A wrong pair clears only the first selection and counts one
								// error.
								wordCircles.get(lastIndex).setState(0);
								errorCount++;
								errorCountVirew.setText(Integer.toString(errorCount));
							}
							// Every second tap ends the current selection, whatever its outcome.
							lastIndex = -1;

							// With 4 word lists there are 3 * 2 + 1 = 7 circles, and 7 / 2 = 3
							// pairs must be matched.
							if (successCount == (wordCircles.size() / 2)) {
								DialogUtils
										.popForName(getActivity(), new DialogUtils.OnNameInputButtonClickListener() {

											@Override
											public void onClick(Dialog dialog, String userName) {
												// An empty name shows a toast and leaves the dialog
												// open, so the player can try again.
												if (userName != null && userName.length() > 0) {
													// name entered

													dialog.dismiss();

													saveData(userName);

													finish();

													// After saving, the view switches to the tab at
													// index 2.
													getActivity().setCurrentTabIndex(2);
												} else {
													DialogUtils
															.showToast(
																	getActivity(),
																	getString(R.string.please_enter_your_name),
																	Toast.LENGTH_SHORT);
												}
											}
										}, new DialogUtils.OnNameInputButtonClickListener() {

											@Override
											public void onClick(Dialog dialog, String inputedText) {
												// This second button closes the game without saving
												// a score.
												dialog.dismiss();

												finish();
											}
										});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Child 0 shows the instructions while the word data loads, and child 1 shows the game
			// once loading is done.
			new AsyncTask<String, String, String>() {

				@Override
				protected void onPreExecute() {
					messageTitleTextView.setText(getString(R.string.bubble_game_instrunction_title));
					messageBodyTextView.setText(StringUtils.getStringBubbleGameInstruction());

					mainViewAnimator.setDisplayedChild(0);
				}

				@Override
				protected String doInBackground(String... args) {
					try {
						// If this call throws, `wordlists` stays null, and building the circles
						// afterwards fails inside its own catch.
						wordlists = DatabaseAccessor.getBubbleData(nativeLanguageId, targetLanguageId, sortNo,
								nativeLanguageCode, targetLanguageCode, nativeTypeface, targetTypeface, fontSizeNative, fontSizeLearning,
								dpiFactor);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					mainViewAnimator.setDisplayedChild(1);

					// Posting queues the circle building on the UI thread, so it runs after the
					// switch to the game view.
					surfaceView.post(new Runnable() {

						@Override
						public void run() {
							try {
								// Without this reset, the int default of 0 would make the first
								// tap count as the second half of a pair.
								lastIndex = -1;

								int size = wordlists.size();
								// For every list except the last, a native circle is added and
								// then a target circle. The final list adds only its target word,
								// so 4 lists give 7 circles.
								for (int i = 0; i < (size - 1); i++) {
									surfaceView.addWordCircle(wordlists.get(i)[0], nativeTypeface,
											fontSizeNative, nativeGravity, dpiFactor, 0xE700FF00);
									surfaceView.addWordCircle(wordlists.get(i)[1], targetTypeface, fontSizeLearning, targetGravity,
											dpiFactor, 0xE70000FF);
								}

								surfaceView.addWordCircle(wordlists.get(size - 1)[1], targetTypeface, fontSizeLearning, targetGravity,
										dpiFactor, 0xE70000FF);

								// The circles are read back from the surface, so their indices
								// follow the order in which they were added.
								wordCircles = surfaceView.getWordCircles();
								surfaceView.setActive(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Undoes the hidden tab widget and the portrait lock set in the constructor.
			getActivity().showTabWidget();
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	private void saveData(String userName) {
		// Rounded percent, e.g. 4 matches and 2 errors give 400 / 6 = 66.7, saved as "67 %".
		final float correct = successCount * 100f / (successCount + errorCount);
		final String score = Integer.toString(Math.round(correct)) + " %";

		// The lesson index comes from the arguments, defaults to 0, and is stored as a string.
		DatabaseAccessor.saveScore(userName, score, targetLanguageId, Integer.toString(args
				.getInt("LESSON_INDEX", 0)));

		// Records when the scores last changed, as a millisecond timestamp.
		Utils.putValue("SCORE_DATA_CHANGED_TIME", System.currentTimeMillis());
	}
}
