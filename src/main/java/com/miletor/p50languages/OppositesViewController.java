/*
 * Runs the opposites matching game in landscape with the tab bar hidden, and onDestroy restores
 * both. The constructor sizes the text from MainActivity factors and wires the listeners. It then
 * starts an AsyncTask that loads 24 word pairs, splits them into 20 game pairs and 4 example
 * pairs, and keeps the instruction page visible for at least four seconds before showing the
 * MappingView. MappingView calls back through OnStateChangeListener to update the score counters,
 * show native-language text during animations and report completion. Completion asks for a name
 * and saves a percentage score. The example button plays the example pairs; when the example ends,
 * the counters are refreshed and the game pairs are set again.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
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
import com.miletor.ui.MappingView;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OppositesViewController extends AbstractViewController implements
		MappingView.OnStateChangeListener {

	private Bundle args;
	private MappingView mappingView;
	private View v;
	private TextView successCountView;
	private TextView errorCountView;

	private TextView titleTextView;
	private TextView messageTitleTextView;
	private TextView messageBodyTextView;
	private TextView nativeTextView;
	private ViewAnimator mainViewAnimator;
	private ViewAnimator titleViewAnimator;

	private Button buttonExample;

	private float textSize1;
	private float textSize4;
	private float textSize5;
	private float textSize3;
	private float textSizeButtonDefault;
	private float sizeNative;
	private float sizeLearning;

	private String nativeLanguageCode;
	private String targetLanguageCode;
	/**
	 * True only when the native language code is listed in Constants.OPPOSITES_LANGUAGES. It is
	 * passed to the data query and decides whether onAnimationStarted switches the title to the
	 * native text.
	 */
	private boolean isNativeLanguaeDataAvailable;

	/**
	 * Both lists are filled on the background thread and read on the UI thread only from
	 * onPostExecute onward.
	 */
	private List<String[]> exampleOppositeWords = new ArrayList<String[]>();
	private List<String[]> oppositeWords = new ArrayList<String[]>();

	public OppositesViewController(AbstractTabRootManager manager, Bundle args) {
		super(manager, R.layout.opposites);
		try {

			getActivity().hideTabWidget();
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize4 = ((MainActivity) getActivity()).getTextSize4();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			textSizeButtonDefault = ((MainActivity) getActivity())
					.getTextSizeButtonDefault();

			float factor = ((MainActivity) getActivity())
					.getOtherTextFontSizeFactor();
			float factorLearningLang = ((MainActivity) getActivity())
					.getLearningLangFontSizeFactor();
			float factorNativeLang = ((MainActivity) getActivity())
					.getNativeLangFontSizeFactor();
			// Word sizes use textSize4 scaled by separate native and learning language factors,
			// while other labels use the general factor.
			sizeNative = textSize4 * factorNativeLang;
			sizeLearning = textSize4 * factorLearningLang;

			nativeLanguageCode = Utils.getUserNativeLanguageCode();
			targetLanguageCode = Utils.getLearingLanguageCode();

			isNativeLanguaeDataAvailable = Arrays.asList(
					Constants.OPPOSITES_LANGUAGES).contains(
					Utils.getUserNativeLanguageCode());

			this.args = args;

			v = getView();

			mainViewAnimator = (ViewAnimator) v
					.findViewById(R.id.main_view_flipper);
			titleViewAnimator = (ViewAnimator) v
					.findViewById(R.id.title_view_flipper);

			titleViewAnimator.setDisplayedChild(0);
			titleTextView = (TextView) v.findViewById(R.id.title);
			mappingView = (MappingView) v.findViewById(R.id.mapping_view);
			messageTitleTextView = (TextView) v
					.findViewById(R.id.title_text_view);
			messageBodyTextView = (TextView) v
					.findViewById(R.id.message_text_view);
			messageTitleTextView
					.setText(getString(R.string.instruction_opposites_title));
			messageBodyTextView.setText(getString(R.string.instruction_opposites));
			successCountView = (TextView) v.findViewById(R.id.success_count);
			errorCountView = (TextView) v.findViewById(R.id.error_count);

			nativeTextView = (TextView) v.findViewById(R.id.native_text_view);
			nativeTextView.setTypeface(Utils.getTypeface(getActivity(),
					nativeLanguageCode));

			buttonExample = (Button) v.findViewById(R.id.button_example);
			// Hidden until onPostExecute has filled the lists, so no example can start with empty
			// data.
			buttonExample.setVisibility(View.INVISIBLE);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
					* factor);
			messageTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSize3 * factor);
			messageBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSize3 * factor);
			successCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3
					* factor);
			errorCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3
					* factor);
			buttonExample.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSizeButtonDefault * factor);
			nativeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
					* factorNativeLang);

			buttonExample.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The button is hidden while the example plays. onScoreChanged also hides
						// it, and nothing shows it again after onPostExecute, so the example is
						// only offered before the first scored move.
						buttonExample.setVisibility(View.INVISIBLE);
						mappingView.showExample(exampleOppositeWords,
								Utils.getTypeface(getActivity(),
										targetLanguageCode), sizeLearning);

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			mappingView.setOnStateChangeListener(this);

			mappingView
					.setOnExampleListener(new MappingView.OnExampleListener() {

						@Override
						public void onExampleCompleted() {
							try {

								successCountView.setText(Integer
										.toString(mappingView.getSuccessCount()));
								errorCountView.setText(Integer
										.toString(mappingView.getErrorCount()));
								mappingView
										.setData(
												oppositeWords,
												Utils.getTypeface(
														getActivity(),
														targetLanguageCode),
												sizeLearning);
								mappingView.setEnabled(true);

							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

			new AsyncTask<String, String, String>() {

				// Minimum time, 4000 ms, that the instruction page at child 0 stays up, counted
				// from the start of loading.
				private static final int MESSAGE_SHOWING_TIME = 4 * 1000;

				private long time;

				@Override
				protected void onPreExecute() {
					mainViewAnimator.setDisplayedChild(0);
				}

				@Override
				protected String doInBackground(String... arg0) {
					try {
						time = System.currentTimeMillis();
						// Asks for 24 rows for the word type stored by the menu. Rows 0 to 19
						// become the game and rows 20 to 23 become the example.
						List<String[]> data = DatabaseAccessor
								.getOppositesData(
										OppositesViewController.this.args
												.getInt("KEY_WORD_TYPE"),
										24, targetLanguageCode,
										nativeLanguageCode,
										isNativeLanguaeDataAvailable);
						oppositeWords.clear();
						exampleOppositeWords.clear();
						for (int i = 0; i < 20; i++) {
							oppositeWords.add(data.get(i));
						}
						for (int i = 20; i < 24; i++) {
							exampleOppositeWords.add(data.get(i));
						}

						// If loading took 1500 ms, time becomes 4000 - 1500 = 2500 and the thread
						// sleeps 2.5 s. If loading took more than 4 s, time is negative and there
						// is no sleep.
						time = MESSAGE_SHOWING_TIME
								- (System.currentTimeMillis() - time);
						if (time > 0) {
							Thread.sleep(time);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {

						mappingView.setWillNotDraw(true);
						// Child 1 is the game page; it replaces the instructions only after
						// loading and the minimum wait are done.
						mainViewAnimator.setDisplayedChild(1);
						mappingView
								.setData(
										oppositeWords,
										Utils.getTypeface(getActivity(),
												targetLanguageCode),
										sizeLearning);
						mappingView.setEnabled(true);
						buttonExample.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						// Unlike the other handlers, errors here are shown to the user as a long
						// toast.
						DialogUtils
								.showToast(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
					}
				}
			}.execute();

		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Undoes the constructor's hidden tab bar and forced landscape before the base class
			// tears down.
			getActivity().showTabWidget();
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_USER);
		} catch (Exception ex) {

			ex.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onScoreChanged() {
		try {
			
			// Any scored move removes the example button for the rest of the game.
			if(buttonExample.getVisibility()==View.VISIBLE){
				buttonExample.setVisibility(View.INVISIBLE);
			}
			successCountView.setText(Integer.toString(mappingView.getSuccessCount()));
			errorCountView.setText(Integer.toString(mappingView.getErrorCount()));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onGameCompleted() {
		try {
			DialogUtils
					.popForName(getActivity(),
							new DialogUtils.OnNameInputButtonClickListener() {

								@Override
								public void onClick(Dialog d, String name) {

									// An empty or null name keeps the dialog open with a toast.
									// The second listener closes the screen without saving.
									if (name != null && name.length() > 0) {
										d.dismiss();
										saveData(name);
										finish();
										// After saving, the screen closes and switches to tab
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
							},
							new DialogUtils.OnNameInputButtonClickListener() {

								@Override
								public void onClick(Dialog d, String userName) {
									d.dismiss();
									finish();
								}
							});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAnimationStarted(String text) {
		try {
			nativeTextView.setText(text);
			// The text is always set, but the title page is switched to show it only when
			// native-language data exists; onAnimationEnded switches back to child 0.
			if (isNativeLanguaeDataAvailable) {
				titleViewAnimator.setDisplayedChild(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAnimationEnded() {
		try {
			titleViewAnimator.setDisplayedChild(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void saveData(String userName) {
		// The score is a whole-number percentage computed with integer division: 15 correct and 5
		// errors give 15 * 100 / 20 = 75, saved as "75 %". The lesson index defaults to 0 when
		// args has no LESSON_INDEX.
		DatabaseAccessor
				.saveScore(
						userName,
						Integer.toString(
								mappingView.getSuccessCount()
										* 100
										/ (mappingView.getSuccessCount() + mappingView
												.getErrorCount())).concat(" %"),
						DatabaseAccessor.getLanguageId(Utils
								.getLearingLanguageCode()), Integer
								.toString(args.getInt("LESSON_INDEX", 0)));
				// After the score is saved, the current time is stored under
				// SCORE_DATA_CHANGED_TIME.
				Utils.putValue("SCORE_DATA_CHANGED_TIME", System.currentTimeMillis());
	}
}
