/*
 * Runs a listening quiz for numbers in the learning language: the user plays a spoken number, then
 * picks its written form from four options. The constructor builds the views and loads the test
 * rows from the database on a background task, then showData lays out the first question. Each tap
 * goes through optionClicked, which scores it, and processNext, which plays the tapped option's
 * audio and, after a minimum display time, retries, advances or, after the last question, asks for
 * a name and saves a percentage score. Audio comes from playNumberFile, which plays a local file
 * or downloads it first. The shared flags isBusy and isListened decide which clicks are accepted
 * between these steps.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DialogUtils.OnNameInputButtonClickListener;
import com.miletor.utils.DownloadCompleteListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListeningComprehensionViewController extends AbstractViewController {

	private Bundle args;
	private View rootView;
	private ViewAnimator mainViewAnimator;
	private TextView titleTextView;
	private TextView bottomTextView;
	private TextView successCountVirew;
	private TextView errorCountVirew;
	private Button topImageButton;
	private TextView option1;
	private TextView option2;
	private TextView option3;
	private TextView option4;
	private TextView progressTextView;
	private float textSize1;
	private float textSize3;
	private float textSize4;

	/**
	 * Rows from the database. Element 0 is parsed as the spoken number and element 1 is the text
	 * shown. The quiz has size / 4 questions, and each question reads rows count, count + 10,
	 * count + 20 and count + 30.
	 */
	private List<String[]> testData;
	/**
	 * Zero-based index of the current question, which is also the row of its correct answer in
	 * testData.
	 */
	private int count;
	/**
	 * Option slot 0..3 that holds the correct answer, chosen anew by showData for each question.
	 */
	private int correctIndex;
	private int successCount;
	private int errorCount;
	/**
	 * True while data loads or an answer is being processed; it blocks option taps and replays
	 * until showData or the delayed step after a wrong answer clears it.
	 */
	private boolean isBusy;
	/**
	 * Counts playback attempts made while offline, over the whole quiz.
	 */
	private int messageShowCount;
	/**
	 * Set once the question's audio has finished, or failed to load. Options refuse taps until
	 * then, and showData resets it for each new question.
	 */
	private boolean isListened;

	public ListeningComprehensionViewController(AbstractTabRootManager parent,
			Bundle args) {
		super(parent, R.layout.listening_comprehension);

		try {
			// Hides the tabs and locks portrait for the quiz; onDestroy restores both.
			getActivity().hideTabWidget();
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize4 = ((MainActivity) getActivity()).getTextSize4();

			// Header and counters scale by one factor and the four options by the
			// learning-language factor, so the two settings apply independently.
			float factor = ((MainActivity) getActivity())
					.getOtherTextFontSizeFactor();
			float factorLearningLang = ((MainActivity) getActivity())
					.getLearningLangFontSizeFactor();

			this.args = args;

			rootView = getView();
			mainViewAnimator = (ViewAnimator) rootView
					.findViewById(R.id.main_view_flipper);

			titleTextView = (TextView) rootView
					.findViewById(R.id.title_text_view);
			bottomTextView = (TextView) rootView
					.findViewById(R.id.bottom_text_view);
			successCountVirew = (TextView) rootView
					.findViewById(R.id.success_count);
			errorCountVirew = (TextView) rootView
					.findViewById(R.id.error_count);
			topImageButton = (Button) rootView
					.findViewById(R.id.top_image_button);
			option1 = (TextView) rootView.findViewById(R.id.text_view1);
			option2 = (TextView) rootView.findViewById(R.id.text_view2);
			option3 = (TextView) rootView.findViewById(R.id.text_view3);
			option4 = (TextView) rootView.findViewById(R.id.text_view4);
			progressTextView = (TextView) rootView
					.findViewById(R.id.progress_text_view);

			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
					* factor);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3
					* factor);

			successCountVirew.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSize3 * factor);
			errorCountVirew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3
					* factor);

			option1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4
					* factorLearningLang);
			option2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4
					* factorLearningLang);
			option3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4
					* factorLearningLang);
			option4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4
					* factorLearningLang);

			// The options and the bottom field show learning-language text, so they get that
			// language's typeface.
			Typeface typeface = Utils.getTypeface(getActivity(),
					Utils.getLearingLanguageCode());

			option1.setTypeface(typeface);
			option2.setTypeface(typeface);
			option3.setTypeface(typeface);
			option4.setTypeface(typeface);
			bottomTextView.setTypeface(typeface);

			topImageButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Replays the correct number: the correct row sits at slot correctIndex, so
					// getCurrentData().get(correctIndex) is always testData.get(count).
					if (!isBusy) {
						int n = Integer.parseInt(getCurrentData().get(
								correctIndex)[0]);
						playNumberFile(n, new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// playNumberFile also calls this with a null player when no file
								// can be played, so the options unlock even without sound.
								isListened = true;
							}
						});
					}
				}
			});
			// Each option passes its slot 0..3, which optionClicked compares with correctIndex.
			option1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					optionClicked(0, v);
				}
			});
			option2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					optionClicked(1, v);
				}
			});
			option3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					optionClicked(2, v);
				}
			});
			option4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					optionClicked(3, v);
				}
			});

			count = 0;
			errorCount = 0;
			successCount = 0;
			messageShowCount = 0;
			// Blocks the replay button until showData runs after loading; isListened is still
			// false, so option taps are refused too.
			isBusy = true;

			new AsyncTask<String, String, String>() {

				@Override
				protected void onPreExecute() {
					// Child 0 is shown while the rows load; onPostExecute switches to child 1 once
					// the first question is filled.
					mainViewAnimator.setDisplayedChild(0);
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						// Runs off the main thread, and a failure is only printed.
						testData = DatabaseAccessor.getNumberTestData(
								DatabaseAccessor.getLanguageId(Utils
										.getLearingLanguageCode()), Utils
										.getLearingLanguageCode());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						showData();
						mainViewAnimator.setDisplayedChild(1);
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
			// Undoes the constructor's hidden tabs and portrait lock before the base teardown.
			getActivity().showTabWidget();
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_USER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Shows element 1 of row count, the correct answer's text, in the bottom field.
	 */
	private void fillBottomFields(int correctIndex) throws Exception {
		bottomTextView.setText(testData.get(count)[1]);
	}

	private void clearBottomFields() throws Exception {
		bottomTextView.setText("");
	}

	/**
	 * Handles a tap on slot index. It is refused with a toast until the audio was heard and
	 * ignored while busy; otherwise it is scored, coloured and handed to processNext. isBusy is
	 * set first, so further taps are ignored until processNext's delayed step finishes.
	 */
	private void optionClicked(int index, View v) {
		try {
			if (!isListened) {
				DialogUtils.showToast(getActivity(),
						StringUtils.getStringListenSoundFirst(),
						Toast.LENGTH_SHORT);
				return;
			}

			if (!isBusy) {
				isBusy = true;

				if (correctIndex == index) {
					successCount++;
					successCountVirew.setText(Integer.toString(successCount));
					v.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_success);
				} else {
					errorCount++;
					errorCountVirew.setText(Integer.toString(errorCount));
					v.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_error);

				}
				// Passes the tapped slot, not the field correctIndex, so processNext plays the
				// tapped option's number.
				processNext(correctIndex == index, index, v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Here the parameter correctIndex is the tapped slot and shadows the field. The method shows
	 * the correct text on a right answer, plays the tapped option's audio, and when that ends
	 * schedules the next step.
	 */
	private void processNext(final boolean isCorrect, final int correctIndex,
			final View v) {
		try {
			if (isCorrect) {
				fillBottomFields(correctIndex);
			}
			// Time of the tap, from which the minimum display time below is measured.
			final long time = System.currentTimeMillis();
				int n = Integer.parseInt(getCurrentData().get(correctIndex)[0]);
				playNumberFile(n, new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						try {

							boolean isRight = false;
							// Advances only on a correct answer that is not the last. With 40 rows
							// there are 10 questions and count stops at 9, so a correct answer on
							// the tenth leaves isRight false.
							if (isCorrect
									&& count < (testData.size() / 4 - 1)) {
								count++;
								isRight = true;
							}

							// Keeps each result on screen for a minimum time from the click: 3000
							// ms if correct, 1000 ms if wrong. The rest of the step is posted to run
							// then, so the main thread does not wait: if the clip ends 1200 ms after a
							// correct click, it runs 1800 ms later.
							long delay;
							if (isCorrect) {
								delay = time + 3000 - System.currentTimeMillis();
							} else {
								delay = time + 1000 - System.currentTimeMillis();
							}
							final boolean next = isRight;
							// Handler treats a negative delay as zero, so if the clip outlasts the
							// minimum the step runs at once.
							v.postDelayed(new Runnable() {

								@Override
								public void run() {
									try {
										clearBottomFields();

										if (isCorrect) {
											if (next) {
												// showData picks a new slot and clears isBusy for
												// the next question.
												showData();
											} else {
												// Last question answered: asks for a name. The first
												// listener saves only a non-empty name, then closes
												// this screen and switches to tab index 2; the
												// second closes without saving. isBusy stays true,
												// so the finished quiz takes no more taps.
												DialogUtils.popForName(
														getActivity(),
														new OnNameInputButtonClickListener() {

															@Override
															public void onClick(
																	Dialog dialog,
																	String text) {
																if (text != null
																		&& text.length() > 0) {
																	dialog.dismiss();
																	saveData(text);
																	finish();
																	getActivity()
																			.setCurrentTabIndex(2);
																} else {
																	DialogUtils
																			.showToast(
																					getActivity(),
																					getString(R.string.please_enter_your_name),
																					Toast.LENGTH_SHORT);
																}
															}
														},
														new OnNameInputButtonClickListener() {

															@Override
															public void onClick(
																	Dialog dialog,
																	String text) {
																dialog.dismiss();
																finish();
															}
														});

											}
										} else {
											// Wrong answer: the same question stays, the tapped
											// option loses its error colour and taps resume.
											// isListened stays true, so no replay is needed.
											v.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
											isBusy = false;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, delay);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Three distractors at offsets 10, 20 and 30; the correct entry is inserted at correctIndex.
	private List<String[]> getCurrentData() {
		List<String[]> array = new ArrayList<String[]>();

		array.add(testData.get(count + 10));
		array.add(testData.get(count + 20));
		array.add(testData.get(count + 30));
		// Inserting shifts later distractors right; correctIndex must be 0..3, the only valid
		// positions in a list of three. For example correctIndex 1 gives rows count+10, count,
		// count+20, count+30.
		array.add(correctIndex, testData.get(count));

		return array;
	}

	private void showData() {
		try {
			// Math.random() lies in [0, 1), so this yields 0..3. It must be set before
			// getCurrentData, which inserts at this slot.
			correctIndex = (int) (Math.random() * 4);

			List<String[]> data = getCurrentData();

			// For example count 0 with 40 rows shows 1/10.
			titleTextView.setText(Integer.toString(count + 1) + "/"
					+ (testData.size() / 4));

			// Clears the success or error colour left by the previous answer.
			option1.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
			option2.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
			option3.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
			option4.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);

			option1.setText(data.get(0)[1]);
			option2.setText(data.get(1)[1]);
			option3.setText(data.get(2)[1]);
			option4.setText(data.get(3)[1]);

			// Unlocks replay; options stay refused until the new audio has been heard.
			isBusy = false;
			isListened = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the audio for a number and calls listener when done, stopping any running playback
	 * first. The file index is value * 20, so 7 maps to 140. A present, non-empty file is played;
	 * otherwise it is downloaded when online and played on success. On a download error or when
	 * offline, listener is called with a null player right away, so callers move on without sound.
	 */
	private void playNumberFile(int value, OnCompletionListener listener) {
		Utils.stopPlaying();

		int fileIndex = value * 20;
		String filename = FileUtils.getFileName(fileIndex, getActivity());

		final File file = FileUtils.getFiftyLangFile(filename, getActivity());

		// An empty file counts as missing and takes the download path.
		if (file.exists() && file.length() > 0) {
			Utils.playFile(file, getActivity(), listener);
		} else {
			if (Utils.isDeviceOnline(getActivity())) {
				DialogUtils.showToast(getActivity(),
						String.format(getString(R.string.downloading),
								getString(R.string.audio_file)),
						Toast.LENGTH_SHORT);
				String url = FileUtils.getLessonFileURL(fileIndex);
				// Final copy so the anonymous download listener can reach the listener.
				final OnCompletionListener l = listener;
				DownloadCompleteListener dcl = new DownloadCompleteListener() {

					@Override
					public void success() {
						Utils.playFile(file, getActivity(), l);
					}

					@Override
					public void exception(Exception exception) {					
						l.onCompletion(null);

						DialogUtils.showToast(getActivity(),
								StringUtils.getStringServerDown(),
								Toast.LENGTH_LONG);
					}
				};
				FileUtils.downloadFile(getActivity(), file, dcl, url);
			} else {
				listener.onCompletion(null);

				// The go-online toast shows only once.
				if (messageShowCount++ == 0)
					DialogUtils.showToast(getActivity(),
							getString(R.string.message_go_online),
							Toast.LENGTH_LONG);

			}
		}
	}

	/**
	 * Stores the name, the rounded percentage of correct taps, the language id and the lesson
	 * index from args, or 0 if absent. For example 9 right and 3 wrong give 900 / 12 = 75, saved
	 * as "75 %". Only reached after a correct final answer, so successCount is at least 1 and the
	 * divisor is never zero.
	 */
	private void saveData(String name) {
		DatabaseAccessor
				.saveScore(
						name,
						Integer.toString(Math.round(successCount * 100f
								/ (successCount + errorCount))) + " %",
						DatabaseAccessor.getLanguageId(Utils
								.getLearingLanguageCode()), Integer
								.toString(args.getInt("LESSON_INDEX", 0)));
		Utils.putValue("SCORE_DATA_CHANGED_TIME",
				System.currentTimeMillis());
	}
}
