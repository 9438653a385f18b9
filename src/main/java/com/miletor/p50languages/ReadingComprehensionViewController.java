/*
 * Runs a multiple-choice number quiz. A background task loads rows for the learning language, and
 * showData shows one prompt with four options, the correct one in a random slot. A click counts a
 * success or an error and plays the audio for the clicked option. After the audio and a minimum
 * pause, the quiz shows the next question, allows a retry, or, after the last question, asks for a
 * name and saves the score. The isBusy flag blocks clicks from the start of loading until a
 * question is shown, and again while an answer is handled.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DownloadCompleteListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadingComprehensionViewController extends AbstractViewController {
	private float textSize5;
	private float textSize4;
	private float textSize3;
	private float textSize1;
	private Bundle args;
	private TextView titleTextView;
	private TextView progressTextView;
	private TextView topTextView;
	private TextView bottomTextView;
	private TextView option1;
	private TextView option2;
	private TextView option3;
	private TextView option4;
	private TextView successCountVirew;
	private TextView errorCountVirew;
	private List<String[]> testData;
	private View v;
	/**
	 * Zero-based number of the current question, which is also the row index of its correct
	 * answer.
	 */
	private int count;
	private int successCount;
	private int errorCount;
	private ViewAnimator mainViewAnimator;
	/**
	 * Slot from 0 to 3 where the correct row sits among the four options; each showData chooses it
	 * again.
	 */
	private int correctIndex;
	/**
	 * True while no question is waiting for an answer. It is set before loading so that clicks on
	 * the empty options are ignored.
	 */
	private boolean isBusy;
	/**
	 * Counts offline playback attempts so the go-online toast appears only the first time.
	 */
	private int messageShowCount;
	
	public ReadingComprehensionViewController(AbstractTabRootManager tabRootManager, Bundle args) {
		super(tabRootManager, R.layout.reading_comprehension);
		try{
			// The tab bar stays hidden and the screen stays in portrait for the whole quiz;
			// onDestroy undoes both.
			getActivity().hideTabWidget();
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			textSize1 = ((MainActivity)getActivity()).getTextSize1();
			textSize3 = ((MainActivity)getActivity()).getTextSize3();
			textSize4 = ((MainActivity)getActivity()).getTextSize4();
			textSize5 = ((MainActivity)getActivity()).getTextSize5();
			float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
			float factorLearningLang = ((MainActivity)getActivity()).getLearningLangFontSizeFactor();
			
			this.args = args;
			v = getView();
			mainViewAnimator = (ViewAnimator)v.findViewById(R.id.main_view_flipper);
			titleTextView = (TextView)v.findViewById(R.id.title_text_view);
			topTextView = (TextView)v.findViewById(R.id.top_text_view);
			bottomTextView = (TextView)v.findViewById(R.id.bottom_text_view);
			successCountVirew = (TextView)v.findViewById(R.id.success_count);
			errorCountVirew = (TextView)v.findViewById(R.id.error_count);
			option1 = (TextView)v.findViewById(R.id.text_view1);
			option2 = (TextView)v.findViewById(R.id.text_view2);
			option3 = (TextView)v.findViewById(R.id.text_view3);
			option4 = (TextView)v.findViewById(R.id.text_view4);
			progressTextView = (TextView)v.findViewById(R.id.progress_text_view);

			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize1*factor);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize3*factor);
			successCountVirew.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize3*factor);
			errorCountVirew.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize3*factor);

			// The prompt and the options use the learning-language factor, while the title and
			// counters use the other-text factor.
			topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize5*factorLearningLang);
			
			option1.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize4*factorLearningLang);
			option2.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize4*factorLearningLang);
			option3.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize4*factorLearningLang);
			option4.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize4*factorLearningLang);
			
			
			// One learning-language typeface is applied to the prompt, the answer line and all
			// four options.
			Typeface tf = Utils.getTypeface(getActivity(), Utils.getLearingLanguageCode());
			option1.setTypeface(tf);
			option2.setTypeface(tf);
			option3.setTypeface(tf);
			option4.setTypeface(tf);
			topTextView.setTypeface(tf);
			bottomTextView.setTypeface(tf);	
			
			option1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					optionClicked(0,v);
				}
			});
			option2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					optionClicked(1,v);
				}
			});
			option3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					optionClicked(2,v);
				}
			});
			option4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					optionClicked(3,v);
				}
			});

			count = 0;
			errorCount = 0;
			successCount = 0;
			messageShowCount = 0;
			isBusy = true;
			new AsyncTask<String, String, String>() {
				@Override
				protected void onPreExecute() {
					//Show Progress Bar here
					mainViewAnimator.setDisplayedChild(0);
				}
				
				@Override
				protected String doInBackground(String... arg0) {
					try{
						// Each row is an array: element 0 is a number parsed to pick the audio
						// file, element 1 is the option text and element 2 is the prompt text.
						testData = DatabaseAccessor.getNumberTestData(DatabaseAccessor.getLanguageId(Utils.getLearingLanguageCode()),Utils.getLearingLanguageCode());
					}catch(Exception e){
						e.printStackTrace();
					}
					return null;
				}
			
				@Override
				protected void onPostExecute(String result) {
					try{
						showData();
						mainViewAnimator.setDisplayedChild(1);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		try{
			getActivity().showTabWidget();
			// Returns orientation control to the user's setting.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	};
	
	/**
	 * Shows the correct row's option text below the prompt; it is called only after a correct
	 * answer.
	 */
	private void fillBottomFields(int correctIndex) throws Exception{
		bottomTextView.setText(testData.get(count)[1]);
	}
	
	private void clearBottomFields() throws Exception{
		bottomTextView.setText("");
	}
	
	private void optionClicked(final int index,final View v) {
		try{
			// isBusy is set at once, so a quick second tap is ignored until the current answer is
			// settled.
			if(!isBusy){
				isBusy = true;
				final boolean isCorrect = correctIndex==index;
				if(correctIndex == index){
					successCount++;
					successCountVirew.setText(Integer.toString(successCount));
					v.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_success);
				}else{
					errorCount++;
					errorCountVirew.setText(Integer.toString(errorCount));
					v.setBackgroundResource(R.drawable.button_fill_in_the_blank_background_error);
				}
				processNext(isCorrect,index,v);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void processNext(final boolean isCorrect,final int index,final View v) {
		try{
			if(isCorrect)
				fillBottomFields(index);
			final long time = System.currentTimeMillis();
				// Plays the audio for the clicked option. getCurrentData rebuilds the same order
				// because count and correctIndex have not changed yet.
				playNumberFile(Integer.parseInt(getCurrentData().get(index)[0]), new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						try{
							long delay;
							boolean showNextData = false;
							// Advances only after a correct answer that is not the last. With 40
							// rows there are 10 questions, so count stops at 9, and the last
							// correct answer opens the name dialog instead.
							if(isCorrect && count<testData.size()/4-1){
								count++;
								showNextData= true;
							}
							// Enforces a minimum pause measured from the click: 3000 ms after a
							// correct answer, 1000 ms after a wrong one. The rest of the step is
							// posted to run then, so the main thread does not wait: audio that ends
							// 1200 ms after a correct click leaves 1800 ms, longer audio none.
							if(isCorrect)
								delay = 3000 + time - System.currentTimeMillis();
							else
								delay = 1000 + time - System.currentTimeMillis();
							final boolean next = showNextData;
							// A negative delay only posts the step to run as soon as possible.
							v.postDelayed(new Runnable() {
								@Override
								public void run() {
									try{
										clearBottomFields();
										if(isCorrect){
											if(next){
												showData();
											}else{
												DialogUtils.popForName(getActivity(), new DialogUtils.OnNameInputButtonClickListener() {
													@Override
													public void onClick(Dialog dialog, String name) {
														// An empty or null name shows a toast and leaves the
														// dialog open.
														if(name==null || name.length()<=0)
															DialogUtils.showToast(getActivity(),getString(R.string.please_enter_your_name), Toast.LENGTH_SHORT);
														else{
															dialog.dismiss();
															saveData(name);
															finish();
															// After saving, the screen closes and tab index 2 is
															// selected.
															getActivity().setCurrentTabIndex(2);
														}
													}
												}, new DialogUtils.OnNameInputButtonClickListener() {
													@Override
													public void onClick(Dialog dialog, String name) {
														// Cancel closes the quiz without saving the score.
														dialog.dismiss();
														finish();
													}
												});
											}
										}else{
											// A wrong answer keeps the same question: the option
											// background is reset and clicks are allowed again.
											v.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
											isBusy = false;
										}
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, delay);
						}catch (Exception e) {
							e.printStackTrace();
						}				
					}
				});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Distractors are the rows 10, 20 and 30 past count, and add(correctIndex, ...) inserts the
	 * correct row so the others shift right. With count 3 and correctIndex 1, the order is rows
	 * 13, 3, 23, 33. Row count+30 must exist, so 40 rows give 10 questions ending on row 39.
	 */
	private List<String[]> getCurrentData(){
		List<String[]> ret = new ArrayList<String[]>();
		ret.add(testData.get(count+10));
		ret.add(testData.get(count+20));
		ret.add(testData.get(count+30));
		ret.add(correctIndex,testData.get(count));
		return ret;
	}
	
	private void showData() {
		try{
			// Math.random is below 1, so the cast gives 0 to 3.
			correctIndex = (int) (Math.random()*4);
			List<String[]> data = getCurrentData();
			// The title shows current/total, for example "1/10" with 40 rows.
			titleTextView.setText((count+1)+"/"+testData.size()/4);
			option1.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
			option2.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
			option3.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
			option4.setBackgroundResource(R.drawable.button_fill_in_the_blank_background);
			
			option1.setText(data.get(0)[1]);
			option2.setText(data.get(1)[1]);
			option3.setText(data.get(2)[1]);
			option4.setText(data.get(3)[1]);
			topTextView.setText(data.get(correctIndex)[2]);
			
			// Clicks are allowed again only after all four options and the prompt are set.
			isBusy = false;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void playNumberFile(int index,MediaPlayer.OnCompletionListener ocl) {
		try{
			// Stops any other playback first.
			Utils.stopPlaying();
			// The number is multiplied by 20 before it names the file and the URL, so 7 becomes
			// 140.
			index = index*20;
			final String fileName = FileUtils.getFileName(index,getActivity());
			final File file = FileUtils.getFiftyLangFile(fileName, getActivity());
			// A missing or empty file is downloaded when the device is online and is played once
			// the download succeeds.
			if (!file.exists() || file.length() <= 0) {
				if (Utils.isDeviceOnline(getActivity())) {
					DialogUtils.showToast(
							getActivity(),
							String.format(
									getString(R.string.downloading),
									getString(R.string.audio_file)),
							Toast.LENGTH_SHORT);

					final String url = FileUtils.getLessonFileURL(index);

					final MediaPlayer.OnCompletionListener ocl1 = ocl;
					DownloadCompleteListener dcl = new DownloadCompleteListener() {

						@Override
						public void success() {
							Utils.playFile(file, getActivity(), ocl1);
						}

						@Override
						public void exception(Exception exception) {
							// A failed download still calls the completion with null, so the quiz
							// moves on instead of staying busy.
							ocl1.onCompletion(null);
							DialogUtils.showToast(getActivity(),StringUtils.getStringServerDown(),Toast.LENGTH_LONG);
						}
					};
					
					FileUtils.downloadFile(getActivity(),file, dcl, url);
				}else{
					// Offline, the completion runs at once with null; the toast shows only once.
					ocl.onCompletion(null);
					if(messageShowCount++==0)
						DialogUtils.showToast(getActivity(),getString(R.string.message_go_online),Toast.LENGTH_LONG);
				}

			} else {
				Utils.playFile(file, getActivity(), ocl);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveData(String name) {
		// The score is successes over all answers as a rounded percent: 10 right and 3 wrong gives
		// 1000/13 = 76.9, saved as "77 %". This runs only after the last correct answer, so
		// successCount is at least 1 and the divisor is never zero. The bundle's LESSON_INDEX,
		// default 0, is saved with it.
		DatabaseAccessor.saveScore(name, Integer.toString(Math.round(successCount*100f/(successCount+errorCount))) + " %", DatabaseAccessor.getLanguageId(Utils.getLearingLanguageCode()), Integer.toString(args.getInt("LESSON_INDEX",0)));
		// Stores the current time under SCORE_DATA_CHANGED_TIME as the moment scores last changed.
		Utils.putValue("SCORE_DATA_CHANGED_TIME", System.currentTimeMillis());
	}
}
