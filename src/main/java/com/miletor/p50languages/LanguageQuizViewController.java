/*
 * Runs one multiple-choice quiz about countries, their flags, capitals and languages, inside a
 * tab. The constructor reads the chosen quiz type and continent from the arguments and loads the
 * question rows and the wrong options on a background task. showData then fills a prompt and four
 * options, with the correct row placed at a random position. Each tap goes through optionClicked
 * and processNext, which show the chosen row's details and wait a fixed delay. After a right
 * answer they move to the next question, and after the last one they offer to save the score. The
 * isBusy flag, count and correctIndex carry the quiz state between these steps.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanguageQuizViewController extends AbstractViewController {

	/**
	 * Continent strings handed to every database query; selectedIndex picks one, and the last
	 * entry, "ALL", sits at index 6.
	 */
	private static final String[] CONTINENTS = { "Africa", "Asia", "Oceania", "Europe", "North America",
			"South America", "ALL" };

	/**
	 * The first word of each state names what the four options show, and the second names what the
	 * prompt shows: FLAG_COUNTRY shows four flags and asks for the one matching a country name.
	 */
	public static final int STATE_FLAG_COUNTRY = 0;
	public static final int STATE_FLAG_CAPITAL = 1;
	public static final int STATE_FLAG_LAN = 2;
	public static final int STATE_COUNTRY_FLAG = 3;
	public static final int STATE_COUNTRY_CAPITAL = 4;
	public static final int STATE_COUNTRY_LAN = 5;
	public static final int STATE_CAPITAL_FLAG = 6;
	public static final int STATE_CAPITAL_COUNTRY = 7;
	public static final int STATE_CAPITAL_LAN = 8;
	public static final int STATE_LAN_FLAG = 9;
	public static final int STATE_LAN_COUNTRY = 10;
	public static final int STATE_LAN_CAPITAL = 11;
	public static final int STATE_LAN_TEXT = 12;

	private ViewAnimator mainViewAnimator;
	private TextView titleTextView;
	private TextView lessonTypeView;
	private TextView topTextView;
	private TextView bottomCountryView;
	private TextView bottomCapitalView;
	private TextView bottomLanguageView;
	private ImageView bottomFlagView;
	private TextView successCountVirew;
	private TextView errorCountVirew;
	private TextView option1;
	private TextView option2;
	private TextView option3;
	private TextView option4;
	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private RelativeLayout rl3;
	private RelativeLayout rl4;
	private LinearLayout bottomContainer;
	private TextView progressTextView;

	private Bundle args;
	private View rootView;
	/**
	 * Index into CONTINENTS, read from CONTINENT_INDEX with a default of 0 (Africa).
	 */
	private int selectedIndex;
	/**
	 * Index in testData of the current question; it only moves forward, and only after a correct
	 * answer.
	 */
	private int count;
	private int errorCount;
	private int successCount;
	/**
	 * Position (0 to 3) at which the current question's row is inserted among the options; it
	 * changes only in showData.
	 */
	private int correctIndex;
	private int state;
	/**
	 * Raw resource ids of the four option flags, filled only in the flag-option states.
	 */
	private int[] ids;
	/**
	 * Set for every quiz type that involves languages; it is passed to the wrong-option query and
	 * decides whether lanCodes is loaded.
	 */
	private boolean isGroupBy;
	/**
	 * Question rows in quiz order, one row per question; column 6 is written only in the
	 * language-to-text quiz.
	 */
	private List<String[]> testData;
	/**
	 * Wrong-answer rows for the current question; getCurrentData needs at least three of them.
	 */
	private List<String[]> inCorrectData;

	private float textSize1;
	private float textSize3;
	private float textSize4;
	private float textSize5;

	private Map<String, String> lanCodes;
	/**
	 * Blocks taps while a question loads or an answer is being shown, so one question is never
	 * scored twice.
	 */
	private boolean isBusy;

	/**
	 * Looks up a raw resource named "f" plus the row's first column in this package;
	 * Resources.getIdentifier returns 0 when no such resource exists.
	 */
	private int getResourceID(String flagFileName) {
		Resources resources = getActivity().getResources();
		return resources.getIdentifier("f" + flagFileName, "raw", this.getClass().getPackage().getName());
	}

	/**
	 * Returns null instead of throwing when decoding fails.
	 */
	private Bitmap getBitmapFromResourceID(int resId) {
		Bitmap ret = null;
		try {
			ret = BitmapFactory.decodeResource(getActivity().getResources(), resId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Shows the details of the row at the tapped position, not necessarily the correct one, so a
	 * wrong choice reveals what the player actually picked.
	 */
	private void fillBottomFields(int index) throws Exception {
		List<String[]> data = getCurrentData();
		bottomFlagView.setImageBitmap(getBitmapFromResourceID(getResourceID(data.get(index)[0])));
		bottomCountryView.setText(data.get(index)[1]);
		bottomCapitalView.setText(data.get(index)[4]);

		// The language column, followed after a space by any extra names that Utils.getLanguages
		// derives from column 3 and lanCodes; lanCodes is loaded only when isGroupBy is set.
		String langs = data.get(index)[5];
		String otherLanguages = Utils.getLanguages(data.get(index)[3], lanCodes);
		if (otherLanguages != null) {
			langs += (" " + otherLanguages);
		}
		bottomLanguageView.setText(langs);

		// These are ARGB ints with a low alpha (0x33), giving a faint green tint for a right pick
		// and a faint red tint for a wrong one.
		if (index == correctIndex) {
			bottomContainer.setBackgroundColor(0x33007F00);
		} else {
			bottomContainer.setBackgroundColor(0x337F0000);
		}
	}

	/**
	 * Undoes fillBottomFields before the next question or retry so that old details never linger.
	 */
	private void clearBottomFields() throws Exception {
		bottomFlagView.setImageBitmap(null);
		bottomCountryView.setText("");
		bottomCapitalView.setText("");
		bottomLanguageView.setText("");
		bottomContainer.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Scores the tap at the given position (0 to 3) and hands off to processNext for the delayed
	 * follow-up.
	 */
	private void optionClicked(final int index, final View v) {
		try {
			// isBusy stays true until showData or a wrong-answer reset clears it, so taps during
			// the delay are ignored.
			if (!isBusy) {
				isBusy = true;

				if (correctIndex == index) {
					successCount++;
					successCountVirew.setText(Integer.toString(successCount));
					// In flag states the option's background is the flag image itself, so the
					// result colour goes on the surrounding container in processNext instead.
					if (!(state == STATE_FLAG_COUNTRY || state == STATE_FLAG_CAPITAL || state == STATE_FLAG_LAN)) {
						v.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_success);
					}
				} else {
					errorCount++;
					errorCountVirew.setText(Integer.toString(errorCount));
					if (!(state == STATE_FLAG_COUNTRY || state == STATE_FLAG_CAPITAL || state == STATE_FLAG_LAN)) {
						v.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_error);
					}
				}

				processNext(correctIndex == index ? true : false, index, v);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs in three phases on an AsyncTask: mark the answer on the UI thread, then advance and
	 * wait on a worker thread, then show the next question, retry the same one, or end the quiz.
	 */
	private void processNext(final boolean isCorrect, final int index, final View v) {
		class AsyncTaskRunner extends AsyncTask<String, String, String> {

			/**
			 * False only when the last question was answered correctly, which leads to the name
			 * dialog.
			 */
			private boolean showNextData;

			/**
			 * Runs on the UI thread before doInBackground changes count, so fillBottomFields still
			 * sees the question that was just answered.
			 */
			protected void onPreExecute() {
				try {
					fillBottomFields(index);
					if (state == STATE_FLAG_COUNTRY || state == STATE_FLAG_CAPITAL || state == STATE_FLAG_LAN) {
						if (isCorrect) {
							switch (index) {
							case 0:
								rl1.setBackgroundColor(0x7F007F00);
								break;
							case 1:
								rl2.setBackgroundColor(0x7F007F00);
								break;
							case 2:
								rl3.setBackgroundColor(0x7F007F00);
								break;
							case 3:
								rl4.setBackgroundColor(0x7F007F00);
								break;
							}
						} else {
							switch (index) {
							case 0:
								rl1.setBackgroundColor(0x7F7F0000);
								break;
							case 1:
								rl2.setBackgroundColor(0x7F7F0000);
								break;
							case 2:
								rl3.setBackgroundColor(0x7F7F0000);
								break;
							case 3:
								rl4.setBackgroundColor(0x7F7F0000);
								break;
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					long time = System.currentTimeMillis();
					if (isCorrect) {
						// With 20 questions, count 18 advances to 19 and loads new options; at
						// count 19 there is no next question and the quiz ends.
						if (count < testData.size() - 1) {
							showNextData = true;
							count++;
							// Fetches fresh wrong options matched to the new question's first and
							// third columns.
							inCorrectData = DatabaseAccessor.getLanguageQuizTestData(isGroupBy,
									testData.get(count)[0], testData.get(count)[2], CONTINENTS[selectedIndex]);
							// The sentence for the language-to-text prompt is fetched lazily, one
							// question at a time, into column 6.
							if (state == STATE_LAN_TEXT) {
								testData.get(count)[6] = DatabaseAccessor
										.getTextOfLanguage(testData.get(count)[2]);
							}
						} else {
							showNextData = false;
						}
					}
					// Subtracts the time already spent loading from the fixed delay, so a 1000 ms
					// delay with 300 ms of loading sleeps only 700 ms. If loading took longer than
					// the delay, there is no sleep.
					if (isCorrect) {
						time = time + Constants.LANGUAGE_QUIZ_CORRECT_SLEEP_TIME - System.currentTimeMillis();
					} else {
						time = time + Constants.LANGUAGE_QUIZ_WRONG_SLEEP_TIME - System.currentTimeMillis();
					}
					if (time > 0) {
						Thread.sleep(time);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(final String result) {
				try {
					// Clears the details and highlights before anything new is drawn.
					clearBottomFields();
					if (state == STATE_FLAG_COUNTRY || state == STATE_FLAG_CAPITAL || state == STATE_FLAG_LAN) {
						rl1.setBackgroundColor(Color.TRANSPARENT);
						rl2.setBackgroundColor(Color.TRANSPARENT);
						rl3.setBackgroundColor(Color.TRANSPARENT);
						rl4.setBackgroundColor(Color.TRANSPARENT);
					}

					if (isCorrect) {
						if (showNextData) {
							showData();
						} else {
							// Last question answered: the first listener saves the score under the
							// entered name, and the second closes the quiz without saving. isBusy
							// stays true, so the options stay inert behind the dialog.
							DialogUtils.popForName(getActivity(), new DialogUtils.OnNameInputButtonClickListener() {

								@Override
								public void onClick(Dialog dialog, String text) {
									// An empty name keeps the dialog open and shows a hint.
									if (text == null || text.length() <= 0) {
										DialogUtils.showToast(getActivity(),
												getString(R.string.please_enter_your_name), Toast.LENGTH_SHORT);
									} else {
										dialog.dismiss();
										saveData(text);
										finish();
										// Called after finish(); switches the activity to tab
										// index 2.
										getActivity().setCurrentTabIndex(2);
									}
								}
							}, new DialogUtils.OnNameInputButtonClickListener() {

								@Override
								public void onClick(Dialog dialog, String text) {
									dialog.dismiss();
									finish();
								}
							});
						}
					} else {
						// These are exactly the non-flag states, whose clicked option got the
						// error drawable in optionClicked; it returns to the normal background.
						if (state == STATE_COUNTRY_FLAG || state == STATE_COUNTRY_CAPITAL || state == STATE_COUNTRY_LAN
								|| state == STATE_CAPITAL_FLAG || state == STATE_CAPITAL_COUNTRY
								|| state == STATE_CAPITAL_LAN || state == STATE_LAN_FLAG || state == STATE_LAN_COUNTRY
								|| state == STATE_LAN_CAPITAL || state == STATE_LAN_TEXT) {
							v.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
						}
						// A wrong answer keeps count and correctIndex, so the same question stays
						// up with the same layout until it is answered correctly.
						isBusy = false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		AsyncTaskRunner runner = new AsyncTaskRunner();
		runner.execute();
	}

	/**
	 * Builds the four options in display order by inserting the current question row into the
	 * three wrong rows at correctIndex. With correctIndex 2 the list is wrong0, wrong1, correct,
	 * wrong2. It is rebuilt on every call, so its layout stays stable only while correctIndex and
	 * count do.
	 */
	private List<String[]> getCurrentData() {
		List<String[]> ret = new ArrayList<String[]>();

		ret.add(inCorrectData.get(0));
		ret.add(inCorrectData.get(1));
		ret.add(inCorrectData.get(2));
		ret.add(correctIndex, testData.get(count));

		return ret;
	}

	private void showData() {
		try {
			// Math.random() is in [0, 1), so the cast gives 0, 1, 2 or 3.
			correctIndex = (int) (4 * Math.random());
			List<String[]> data = getCurrentData();

			// Progress is shown one-based: count 0 of 20 rows reads "1/20".
			titleTextView.setText(new StringBuilder().append(count + 1).append("/").append(testData.size()).toString());

			if (state == STATE_FLAG_COUNTRY || state == STATE_FLAG_CAPITAL || state == STATE_FLAG_LAN) {

				// The flags are set as the option backgrounds and also decoded to bitmaps, only so
				// that their heights can be measured.
				ids[0] = getResourceID(data.get(0)[0]);
				ids[1] = getResourceID(data.get(1)[0]);
				ids[2] = getResourceID(data.get(2)[0]);
				ids[3] = getResourceID(data.get(3)[0]);

				option1.setBackgroundResource(ids[0]);
				option2.setBackgroundResource(ids[1]);
				option3.setBackgroundResource(ids[2]);
				option4.setBackgroundResource(ids[3]);

				Bitmap bitmap1 = getBitmapFromResourceID(ids[0]);
				Bitmap bitmap2 = getBitmapFromResourceID(ids[1]);
				Bitmap bitmap3 = getBitmapFromResourceID(ids[2]);
				Bitmap bitmap4 = getBitmapFromResourceID(ids[3]);

				// All four containers take the tallest flag's pixel height so the rows line up:
				// heights 80, 120, 100 and 90 give 120.
				int max1 = Math.max(bitmap1.getHeight(), bitmap2.getHeight());
				int max2 = Math.max(bitmap3.getHeight(), bitmap4.getHeight());
				int max = Math.max(max1, max2);

				rl1.getLayoutParams().height = max;
				rl2.getLayoutParams().height = max;
				rl3.getLayoutParams().height = max;
				rl4.getLayoutParams().height = max;

				// The prompt shows a column of the correct row: 1 for the country, 4 for the
				// capital, or 5 for the language.
				if (state == STATE_FLAG_COUNTRY) {
					topTextView.setText(data.get(correctIndex)[1]);
				} else if (state == STATE_FLAG_CAPITAL) {
					topTextView.setText(data.get(correctIndex)[4]);
				} else {
					topTextView.setText(data.get(correctIndex)[5]);
				}

				// Clearing isBusy here re-enables taps once the new question is fully drawn; each
				// branch does the same.
				isBusy = false;
			} else if (state == STATE_COUNTRY_FLAG || state == STATE_COUNTRY_CAPITAL || state == STATE_COUNTRY_LAN) {
				// Restores the normal option background, replacing the success drawable left by
				// the previous answer.
				option1.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
				option2.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
				option3.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
				option4.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);

				option1.setText(data.get(0)[1]);
				option2.setText(data.get(1)[1]);
				option3.setText(data.get(2)[1]);
				option4.setText(data.get(3)[1]);

				if (state == STATE_COUNTRY_FLAG) {
					// For a flag prompt, the flag is set as the top view's background.
					topTextView.setBackgroundResource(getResourceID(data.get(correctIndex)[0]));
				} else if (state == STATE_COUNTRY_CAPITAL) {
					topTextView.setText(data.get(correctIndex)[4]);
				} else {
					topTextView.setText(data.get(correctIndex)[5]);
				}

				isBusy = false;
			} else if (state == STATE_CAPITAL_FLAG || state == STATE_CAPITAL_COUNTRY || state == STATE_CAPITAL_LAN) {
				option1.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
				option2.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
				option3.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
				option4.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);

				option1.setText(data.get(0)[4]);
				option2.setText(data.get(1)[4]);
				option3.setText(data.get(2)[4]);
				option4.setText(data.get(3)[4]);

				if (state == STATE_CAPITAL_FLAG) {
					topTextView.setBackgroundResource(getResourceID(data.get(correctIndex)[0]));
				} else if (state == STATE_CAPITAL_COUNTRY) {
					topTextView.setText(data.get(correctIndex)[1]);
				} else {
					topTextView.setText(data.get(correctIndex)[5]);
				}

				isBusy = false;
			} else if (state == STATE_LAN_FLAG || state == STATE_LAN_COUNTRY || state == STATE_LAN_CAPITAL
					|| state == STATE_LAN_TEXT) {
				option1.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
				option2.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
				option3.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
				option4.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);

				option1.setText(data.get(0)[5]);
				option2.setText(data.get(1)[5]);
				option3.setText(data.get(2)[5]);
				option4.setText(data.get(3)[5]);

				if (state == STATE_LAN_FLAG) {
					topTextView.setBackgroundResource(getResourceID(data.get(correctIndex)[0]));
				} else if (state == STATE_LAN_COUNTRY) {
					topTextView.setText(data.get(correctIndex)[1]);
				} else if (state == STATE_LAN_CAPITAL) {
					topTextView.setText(data.get(correctIndex)[4]);
				} else if (state == STATE_LAN_TEXT) {
					// The typeface is picked by the current question's column 2, which is also the
					// key used to fetch its sentence.
					topTextView.setTypeface(Utils.getTypeface(getActivity(), testData.get(count)[2]));
					topTextView.setText(data.get(correctIndex)[6]);
				}

				isBusy = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void saveData(final String name) {
		// Only reached after a correct answer on the last question, so successCount is at least 1
		// and the divisor is never zero. 2 right and 1 wrong gives 200 / 3 = 66.7, saved as 67.
		int percentageCompleted = Math.round(successCount * 100f / (successCount + errorCount));
		DatabaseAccessor.saveScore(name, Integer.toString(percentageCompleted) + " %",
				DatabaseAccessor.getLanguageId(Utils.getLearingLanguageCode()),
				Integer.toString(args.getInt("LESSON_INDEX", 0)));
		Utils.putValue("SCORE_DATA_CHANGED_TIME", System.currentTimeMillis());
	}

	/**
	 * Hides the tab bar and locks portrait until onDestroy undoes both. It binds the views, scales
	 * their text and maps the two menu indices to a quiz state. It then starts an AsyncTask that
	 * loads the data and shows the first question.
	 */
	public LanguageQuizViewController(AbstractTabRootManager tabRootManager, Bundle b) {
		super(tabRootManager, R.layout.lan_quiz);

		try {
			getActivity().hideTabWidget();
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize4 = ((MainActivity) getActivity()).getTextSize4();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			float otherFontFactor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();

			args = b;
			rootView = getView();

			mainViewAnimator = (ViewAnimator) rootView.findViewById(R.id.main_view_flipper);
			titleTextView = (TextView) rootView.findViewById(R.id.title_text_view);
			lessonTypeView = (TextView) rootView.findViewById(R.id.lesson_title);
			topTextView = (TextView) rootView.findViewById(R.id.top_text_view);
			bottomCountryView = (TextView) rootView.findViewById(R.id.bottom_country_view);
			bottomCapitalView = (TextView) rootView.findViewById(R.id.bottom_capital_view);
			bottomLanguageView = (TextView) rootView.findViewById(R.id.bottom_language_view);
			bottomFlagView = (ImageView) rootView.findViewById(R.id.bottom_flag_view);
			successCountVirew = (TextView) rootView.findViewById(R.id.success_count);
			errorCountVirew = (TextView) rootView.findViewById(R.id.error_count);
			option1 = (TextView) rootView.findViewById(R.id.text_view1);
			option2 = (TextView) rootView.findViewById(R.id.text_view2);
			option3 = (TextView) rootView.findViewById(R.id.text_view3);
			option4 = (TextView) rootView.findViewById(R.id.text_view4);
			rl1 = (RelativeLayout) rootView.findViewById(R.id.relative_layout1);
			rl2 = (RelativeLayout) rootView.findViewById(R.id.relative_layout2);
			rl3 = (RelativeLayout) rootView.findViewById(R.id.relative_layout3);
			rl4 = (RelativeLayout) rootView.findViewById(R.id.relative_layout4);
			bottomContainer = (LinearLayout) rootView.findViewById(R.id.bottom_container);
			progressTextView = (TextView) rootView.findViewById(R.id.progress_text_view);

			// Sizes come from MainActivity in pixels and are scaled by its font factor, which is
			// why COMPLEX_UNIT_PX is used.
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * otherFontFactor);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * otherFontFactor);
			successCountVirew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * otherFontFactor);
			errorCountVirew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * otherFontFactor);
			topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize5 * otherFontFactor);
			option1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * otherFontFactor);
			option2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * otherFontFactor);
			option3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * otherFontFactor);
			option4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * otherFontFactor);
			lessonTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * otherFontFactor);

			// Menu 1 picks what the options show and menu 2 picks the prompt (0 flag, 1 country, 2
			// capital, 3 language, 4 text). If no pair matches, state keeps its default of 0, the
			// flag-to-country value.
			int selIndMenu1 = args.getInt("LAN_QUIZ_MENU1_SELECTED_INDEX", -1);
			int selIndMenu2 = args.getInt("LAN_QUIZ_MENU2_SELECTED_INDEX", -1);
			selectedIndex = args.getInt("CONTINENT_INDEX", 0);

			isGroupBy = false;
			// flag --> country
			if (selIndMenu1 == 0 && selIndMenu2 == 1) {
				lessonTypeView.setText(StringUtils.getStringFlagsToCountries());
				state = STATE_FLAG_COUNTRY;
			}
			// flag --> capital
			else if (selIndMenu1 == 0 && selIndMenu2 == 2) {
				lessonTypeView.setText(StringUtils.getStringFlagsToCapitals());
				state = STATE_FLAG_CAPITAL;
			}
			// flag --> lan
			else if (selIndMenu1 == 0 && selIndMenu2 == 3) {
				lessonTypeView.setText(StringUtils.getStringFlagsToLanguages());
				isGroupBy = true;
				state = STATE_FLAG_LAN;
			}
			// country --> flag
			else if (selIndMenu1 == 1 && selIndMenu2 == 0) {
				lessonTypeView.setText(StringUtils.getStringCountriesToFlags());
				state = STATE_COUNTRY_FLAG;
			}
			// country --> capital
			else if (selIndMenu1 == 1 && selIndMenu2 == 2) {
				lessonTypeView.setText(StringUtils.getStringCountriesToCapitals());
				state = STATE_COUNTRY_CAPITAL;
			}
			// country --> lan
			else if (selIndMenu1 == 1 && selIndMenu2 == 3) {
				lessonTypeView.setText(StringUtils.getStringCountriesToLanguages());
				isGroupBy = true;
				state = STATE_COUNTRY_LAN;
			}
			// capital --> flag
			else if (selIndMenu1 == 2 && selIndMenu2 == 0) {
				lessonTypeView.setText(StringUtils.getStringCapitalsToFlags());
				state = STATE_CAPITAL_FLAG;
			}
			// capital --> country
			else if (selIndMenu1 == 2 && selIndMenu2 == 1) {
				lessonTypeView.setText(StringUtils.getStringCapitalsToCountries());
				state = STATE_CAPITAL_COUNTRY;
			}
			// capital --> lan
			else if (selIndMenu1 == 2 && selIndMenu2 == 3) {
				lessonTypeView.setText(StringUtils.getStringCapitalsToLanguages());
				isGroupBy = true;
				state = STATE_CAPITAL_LAN;
			}
			// lan --> flag
			else if (selIndMenu1 == 3 && selIndMenu2 == 0) {
				lessonTypeView.setText(StringUtils.getStringLanguagesToFlags());
				isGroupBy = true;
				state = STATE_LAN_FLAG;
			}
			// lan --> country
			else if (selIndMenu1 == 3 && selIndMenu2 == 1) {
				lessonTypeView.setText(StringUtils.getStringLanguagesToCountries());
				isGroupBy = true;
				state = STATE_LAN_COUNTRY;
			}
			// lan --> capital
			else if (selIndMenu1 == 3 && selIndMenu2 == 2) {
				lessonTypeView.setText(StringUtils.getStringLanguagesToCapitals());
				isGroupBy = true;
				state = STATE_LAN_CAPITAL;
			}
			// lan --> text
			else if (selIndMenu1 == 3 && selIndMenu2 == 4) {
				lessonTypeView.setText(StringUtils.getStringLanguagesToText());
				isGroupBy = true;
				state = STATE_LAN_TEXT;
			}
			ids = new int[4];

			// Text options stretch to full width, while flag options keep the width set by the
			// layout.
			if (selIndMenu1 != 0) {
				option1.getLayoutParams().width = LayoutParams.FILL_PARENT;
				option2.getLayoutParams().width = LayoutParams.FILL_PARENT;
				option3.getLayoutParams().width = LayoutParams.FILL_PARENT;
				option4.getLayoutParams().width = LayoutParams.FILL_PARENT;
			}

			// Each listener passes its fixed position, which optionClicked compares with
			// correctIndex.
			option1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View clickedView) {
					optionClicked(0, clickedView);
				}
			});

			option2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View clickedView) {
					optionClicked(1, clickedView);
				}
			});

			option3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View clickedView) {
					optionClicked(2, clickedView);
				}
			});

			option4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View clickedView) {
					optionClicked(3, clickedView);
				}
			});

			count = 0;
			errorCount = 0;
			successCount = 0;
			// Taps are ignored until the first showData finishes.
			isBusy = true;

			// Shows the loading child while it queries the database off the UI thread, then draws
			// the first question and switches to the quiz child.
			class AsyncTaskRunner extends AsyncTask<String, String, String> {

				protected void onPreExecute() {
					try {
						mainViewAnimator.setDisplayedChild(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						// The language-code map is needed only by the language quizzes, through
						// Utils.getLanguages in fillBottomFields.
						if (isGroupBy) {
							lanCodes = DatabaseAccessor.getLanKey();
						}
						// Only the first question's sentence is fetched here; processNext fetches
						// each later one as count advances.
						if (state == STATE_LAN_TEXT) {
							testData = DatabaseAccessor.getLanguageQuizDataWithSentence(CONTINENTS[selectedIndex]);
							testData.get(count)[6] = DatabaseAccessor
									.getTextOfLanguage(testData.get(count)[2]);
						} else {
							testData = DatabaseAccessor.getLanguageQuizData(CONTINENTS[selectedIndex]);
						}
						// Wrong options for question 0, keyed the same way as in processNext.
						inCorrectData = DatabaseAccessor.getLanguageQuizTestData(isGroupBy,
								testData.get(count)[0], testData.get(count)[2], CONTINENTS[selectedIndex]);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(final String result) {
					try {
						showData();
						mainViewAnimator.setDisplayedChild(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			AsyncTaskRunner runner = new AsyncTaskRunner();
			runner.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			getActivity().showTabWidget();
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}
}
