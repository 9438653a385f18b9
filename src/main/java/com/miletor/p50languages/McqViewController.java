/*
 * Runs a ten-question multiple-choice quiz over one word list. The constructor sizes and wires the
 * views, then loads the list's rows and the first question's four options in a background task
 * while the animator shows its loading child. An option press only counts after the prompt has
 * been revealed as text or played as audio. The correct option turns green and a wrong pick turns
 * red, then a second task waits at least two seconds, fetches the next options and redraws. After
 * the tenth answer, a name dialog can save the score. The tasks and click handlers share
 * currentIndex, mcqData and the three state flags, so their order matters.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import java.util.Vector;

public class McqViewController extends AbstractViewController implements OnClickListener{
	private Bundle args;
	private View v;
	private ViewAnimator mainViewAnimator;
	private String nativeLanguageId;
	private TextView topTextView;
	private TextView mcq1,mcq2,mcq3,mcq4;
	private TextView successCountVirew,errorCountVirew;
	private TextView progressTextView;
	private TextView hintsTextView;
	private TextView titleTextView;
	private Button showTextButton, playButton;
	/**
	 * One String[] per question. Element 0 is an id that picks the audio file, element 1 is the
	 * prompt that showText displays, and showData overwrites elements 2 to 5 with the current
	 * options, keeping the correct one at 2.
	 */
	private Vector<String[]> wordlists = new Vector<String[]>();
	/**
	 * Four option strings for the current question, as returned by getTestMCQ; showData treats
	 * element 0 as the correct answer.
	 */
	private String [] mcqData;
	/**
	 * Base number for audio files, derived from the lesson and list; playFile adds the row id to
	 * it.
	 */
	private int fileIndex=0;
	/**
	 * questionGiven is set once the prompt is shown or played, and answerGiven stops a second
	 * answer to the same question. isEnabled is false while the next question is being prepared,
	 * and onClick ignores every view in that window.
	 */
	private boolean questionGiven = false,answerGiven=false,isEnabled=true;
	/**
	 * answerCorrectlyGiven counts correct answers; each one is worth 10 percent in saveData.
	 */
	private int lessonIndex = 0,listIndex=0,answerCorrectlyGiven=0;
	/**
	 * Position, 0 to 3, of the option view that holds the correct answer for the current question.
	 */
	private int correctIndex = 0;
	private float textSize1,textSize3,textSize4,textSize5;
	/**
	 * Zero-based question number, from 0 to 9; optionPressed stops advancing it at 9.
	 */
	private int currentIndex; 

    public McqViewController(AbstractTabRootManager tabRootManager,Bundle args) {
        super(tabRootManager, R.layout.mcq_mode);
		try {
			getActivity().hideTabWidget();
			// Locks portrait and hides the tab widget; onDestroy undoes both.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			textSize1 = ((MainActivity)getActivity()).getTextSize1();
			textSize3 = ((MainActivity)getActivity()).getTextSize3();
			textSize4 = ((MainActivity)getActivity()).getTextSize4();
			textSize5 = ((MainActivity)getActivity()).getTextSize5();
			
			float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
			float factorLearningLang = ((MainActivity)getActivity()).getLearningLangFontSizeFactor();
			float factorNativeLang = ((MainActivity)getActivity()).getNativeLangFontSizeFactor();

			this.args = args;
			v = getView();
			mainViewAnimator = (ViewAnimator)v.findViewById(R.id.main_view_flipper);
			nativeLanguageId = args.getString("SELECTED_LANGUAGE_ID");
			lessonIndex = args.getInt("LESSON_INDEX",0);
			listIndex = args.getInt("LIST_INDEX",0);
			// Each lesson spans 200 files and each list spans 20; for example, lesson 2 and list 3
			// give 2*200 + 3*20 = 460.
			fileIndex = ((lessonIndex * 200) + (listIndex * 20));
			
			currentIndex =0;	
			showTextButton = (Button)v.findViewById(R.id.show_text_button);
			playButton = (Button)v.findViewById(R.id.play_button);
			topTextView = (TextView)v.findViewById(R.id.top_text_view);
			hintsTextView = (TextView)v.findViewById(R.id.hints_text);
			mcq1 = (TextView)v.findViewById(R.id.option_one);
			mcq2 = (TextView)v.findViewById(R.id.option_two);
			mcq3 = (TextView)v.findViewById(R.id.option_three);
			mcq4 = (TextView)v.findViewById(R.id.option_four);
			titleTextView = (TextView)v.findViewById(R.id.title_text_view);			
			
			successCountVirew = (TextView)v.findViewById(R.id.success_count);
			errorCountVirew = (TextView)v.findViewById(R.id.error_count);			

			progressTextView = (TextView)v.findViewById(R.id.progress_text_view);

			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
			successCountVirew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
			errorCountVirew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
			hintsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
			
			topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize5 * factorLearningLang);
			mcq1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factorNativeLang);
			mcq2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factorNativeLang);
			mcq3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factorNativeLang);
			mcq4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factorNativeLang);
			
			showTextButton.setOnClickListener(this);
			playButton.setOnClickListener(this);
			mcq1.setOnClickListener(this);
			mcq2.setOnClickListener(this);
			mcq3.setOnClickListener(this);
			mcq4.setOnClickListener(this);

			topTextView.setTypeface(Utils.getTypeface(getActivity(),Utils.getLearingLanguageCode()));
			topTextView.setGravity(Utils.getGravity(getActivity(),Utils.getLearingLanguageCode()));
			mcq1.setTypeface(Utils.getTypeface());
			mcq2.setTypeface(Utils.getTypeface());
			mcq3.setTypeface(Utils.getTypeface());
			mcq4.setTypeface(Utils.getTypeface());
			mcq1.setGravity(Utils.getGravity() | Gravity.CENTER_VERTICAL);
			mcq2.setGravity(Utils.getGravity() | Gravity.CENTER_VERTICAL);
			mcq3.setGravity(Utils.getGravity() | Gravity.CENTER_VERTICAL);
			mcq4.setGravity(Utils.getGravity() | Gravity.CENTER_VERTICAL);	
			// The loading child (0) stays visible until the data is read off the UI thread;
			// onPostExecute then fills the options and switches to child 1.
			new AsyncTask<String, String, String>() {
				protected void onPreExecute() {
					mainViewAnimator.setDisplayedChild(0);
				};
				@Override
				protected String doInBackground(String... params) {
					try {
						wordlists = DatabaseAccessor.getTestData(args.getString("SELECTED_LANGUAGE_ID"), DatabaseAccessor.getLanguageId(Utils.getLearingLanguageCode()), lessonIndex, listIndex, Utils.getUserNativeLanguageCode(), Utils.getLearingLanguageCode());
						// The third argument is the numeric language id plus lessonIndex*500 plus
						// listIndex*50, passed as a string; for example, id "3", lesson 1 and list
						// 2 give "603".
						mcqData = DatabaseAccessor.getTestMCQ(nativeLanguageId, wordlists.get(currentIndex)[0], Integer.toString(Integer.parseInt(nativeLanguageId)
								+ (lessonIndex*500) + (listIndex*50)), Utils.getUserNativeLanguageCode(), Utils.getLearingLanguageCode());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				};
				protected void onPostExecute(String result) {
					try {
						showData();
						mainViewAnimator.setDisplayedChild(1);
					} catch (Exception e) {
						DialogUtils.showToast(McqViewController.this.getActivity(), e.getMessage(),
								Toast.LENGTH_LONG);
					}
				};
			}.execute();		
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showToast(McqViewController.this.getActivity(), e.getMessage(),
					Toast.LENGTH_LONG);
		}		
    }
    
    @Override
    public void onDestroy() {
    	try {
    		// Restores the tab widget and lets the user choose orientation again before the
    		// superclass tears the controller down.
    		getActivity().showTabWidget();
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	super.onDestroy();
    }
    
	/**
	 * Removes every digit and square bracket, trims, then drops one trailing '.', '!', '?' or ':';
	 * for example, "[12] Hello!" becomes "Hello". If nothing is left, charAt(-1) throws and the
	 * catch returns the input line unchanged.
	 */
	private String removeIllegalChars(String line){
		String retVal  ="";
		try {
			char charArray[] = line.toCharArray();
			for(int i=0;i<charArray.length;i++){
				switch (charArray[i]) {
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case '[':
				case ']':
					break;
				default:
					retVal = retVal + charArray[i];
					break;
				}
			}
			retVal = retVal.trim();
			char tempChar = retVal.charAt(retVal.length()-1);
			if(tempChar=='.' || tempChar=='!' || tempChar=='?' || tempChar==':'){
			    retVal = retVal.substring(0,retVal.length()-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return line;
			} catch (Exception ex) {
			}
		}
		return retVal;
	}
	
	private void showData(){
		try {
			// Resets the colours from the previous answer, shows "n/10" in the title and clears
			// the flags, so the new question again needs the prompt revealed before an answer
			// counts.
			mcq1.setTextColor(Color.BLACK);
			mcq2.setTextColor(Color.BLACK);
			mcq3.setTextColor(Color.BLACK);
			mcq4.setTextColor(Color.BLACK);
			topTextView.setText("");
			titleTextView.setText((currentIndex+1)+"/"+10);			
			questionGiven = false;
			answerGiven = false;
			isEnabled = true;			
			// Yields 0 to 3, each equally likely, which selects the option view that will hold the
			// correct answer.
			correctIndex = (int)(Math.random()*4);
			// Copies the fetched options into slots 2 to 5 of the current row, so slot 2 always
			// holds the correct answer.
			wordlists.get(currentIndex)[2] = mcqData[0];
			wordlists.get(currentIndex)[3] = mcqData[1];
			wordlists.get(currentIndex)[4] = mcqData[2];
			wordlists.get(currentIndex)[5] = mcqData[3];
			// Each case swaps slot 2 into the view at correctIndex and puts the slot that sat
			// there into the first view; for example, when correctIndex is 2, mcq1 shows slot 4
			// and mcq3 shows slot 2.
			switch (correctIndex) {
			case 0:
				mcq1.setText(removeIllegalChars(wordlists.get(currentIndex)[2]));
				mcq2.setText(removeIllegalChars(wordlists.get(currentIndex)[3]));
				mcq3.setText(removeIllegalChars(wordlists.get(currentIndex)[4]));
				mcq4.setText(removeIllegalChars(wordlists.get(currentIndex)[5]));
				break;
			case 1:
				mcq1.setText(removeIllegalChars(wordlists.get(currentIndex)[3]));
				mcq2.setText(removeIllegalChars(wordlists.get(currentIndex)[2]));
				mcq3.setText(removeIllegalChars(wordlists.get(currentIndex)[4]));
				mcq4.setText(removeIllegalChars(wordlists.get(currentIndex)[5]));
				break;
			case 2:
				mcq1.setText(removeIllegalChars(wordlists.get(currentIndex)[4]));
				mcq2.setText(removeIllegalChars(wordlists.get(currentIndex)[3]));
				mcq3.setText(removeIllegalChars(wordlists.get(currentIndex)[2]));
				mcq4.setText(removeIllegalChars(wordlists.get(currentIndex)[5]));
				break;
			case 3:
				mcq1.setText(removeIllegalChars(wordlists.get(currentIndex)[5]));
				mcq2.setText(removeIllegalChars(wordlists.get(currentIndex)[3]));
				mcq3.setText(removeIllegalChars(wordlists.get(currentIndex)[4]));
				mcq4.setText(removeIllegalChars(wordlists.get(currentIndex)[2]));
				break;
			default:
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on the play button, the text button and the options are all ignored while
		// isEnabled is false, that is, between an answer and the display of the next question.
		if(isEnabled){
			switch (v.getId()) {
			case R.id.play_button:
				playFile(v);
				break;
			case R.id.show_text_button:
				showText();
				break;			
			case R.id.option_one:
				optionPressed(0);
				break;
			case R.id.option_two:
				optionPressed(1);
				break;
			case R.id.option_three:
				optionPressed(2);
				break;
			case R.id.option_four:
				optionPressed(3);
				break;
			default:
				break;
			}
		}
	}
	
	private void saveData(String name){
		// The score is stored as ten times the correct count followed by " %"; for example, 7
		// correct becomes "70 %". The timestamp then marks the score data as changed.
		DatabaseAccessor.saveScore(name, Integer.toString((answerCorrectlyGiven*10))+" %", DatabaseAccessor.getLanguageId(Utils.getLearingLanguageCode()), Integer.toString(lessonIndex));
		Utils.putValue("SCORE_DATA_CHANGED_TIME",System.currentTimeMillis());
	}
	
	private void optionPressed(int pressedOptionIndex){
		
		// Until the prompt has been shown or played, a press only shows a hint toast and changes
		// no state.
		if(!questionGiven){
			DialogUtils.showToast(getActivity(), StringUtils.getStringPressTextOrSound(), Toast.LENGTH_SHORT);
		}else{
			if(!answerGiven){
				// Both flags are set before the task starts, so taps made during the two-second
				// pause cannot answer twice.
				answerGiven = true;
				isEnabled = false;
				int Color_GREEN = 0xff007f00;
				switch (correctIndex) {
				case 0:
					mcq1.setTextColor(Color_GREEN); // for green color text
					break;
				case 1:
					mcq2.setTextColor(Color_GREEN); // for green color text
					break;
				case 2:
					mcq3.setTextColor(Color_GREEN); // for green color text
					break;
				case 3:
					mcq4.setTextColor(Color_GREEN); // for green color text
					break;				
				default:
					break;
				}
				if(correctIndex == pressedOptionIndex){
					answerCorrectlyGiven++;
				}else{
					switch (pressedOptionIndex) {
					case 0:
						mcq1.setTextColor(Color.RED);
						break;
					case 1:
						mcq2.setTextColor(Color.RED);
						break;
					case 2:
						mcq3.setTextColor(Color.RED);
						break;
					case 3:
						mcq4.setTextColor(Color.RED);
						break;						
					default:
						break;
					}
				}				
				new AsyncTask<String, String, String>() {
					private boolean showNextQuestion;
					@Override
					protected void onPreExecute() {
						try {
							// Advances to the next question unless the tenth (index 9) was just
							// answered; in that case the index stays put and the dialog follows.
							if(currentIndex<9){
								currentIndex++;
								showNextQuestion = true;
							}else{
								showNextQuestion = false;
							}
							// After advancing, currentIndex equals the number of questions
							// answered, while on the last question it is one less, hence the +1
							// below. For example, after the third answer with 2 correct,
							// currentIndex becomes 3 and the error count shows 1.
							successCountVirew.setText(Integer.toString(answerCorrectlyGiven));
							// answered questions minus correct ones
							errorCountVirew.setText(Integer.toString((showNextQuestion ? currentIndex : currentIndex + 1)-answerCorrectlyGiven));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					protected String doInBackground(String... params) {
						try {
							long startTime = System.currentTimeMillis();
							if(showNextQuestion){
								// Fetches the options for the row that currentIndex now points to.
								mcqData = DatabaseAccessor.getTestMCQ(nativeLanguageId, wordlists.get(currentIndex)[0], Integer.toString(Integer.parseInt(nativeLanguageId)
										+ (lessonIndex*500) + (listIndex*50)), Utils.getUserNativeLanguageCode(), Utils.getLearingLanguageCode());
							}
							// Pads the total delay to 2000 ms so the green and red marks stay
							// visible; for example, if the fetch took 600 ms, the task sleeps 1400
							// ms.
							long totalElapesedTime = 2000+startTime - System.currentTimeMillis();
							if(totalElapesedTime>0){
								Thread.sleep(totalElapesedTime);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(String result) {
						try {
							if(showNextQuestion){
								showData();
							}else{
								// The first listener saves only for a non-empty name, keeping the
								// dialog open with a toast otherwise, then closes the quiz and
								// selects tab index 2. The second listener closes the quiz without
								// saving.
								DialogUtils.popForName(getActivity(), new DialogUtils.OnNameInputButtonClickListener() {								
									@Override
									public void onClick(Dialog dialog, String userName) {
										if((userName==null) || (userName.length()<=0)){
											DialogUtils.showToast(getActivity(), getString(R.string.please_enter_your_name), Toast.LENGTH_SHORT);
										}else{
											dialog.dismiss();
											saveData(userName);
											finish();
											getActivity().setCurrentTabIndex(2);
										}
									}
								}, new DialogUtils.OnNameInputButtonClickListener() {
									
									@Override
									public void onClick(Dialog dialog, String userName) {
										dialog.dismiss();
										finish();
									}
								});								
							}
							// Re-enables clicks after the next question is drawn, or after the
							// name dialog is shown.
							isEnabled = true;
						} catch (Exception e) {
							DialogUtils.showToast(McqViewController.this.getActivity(), e.getMessage(),
									Toast.LENGTH_LONG);
						}
					}
				}.execute();
			}
		}
	}
	
	private void showText(){
		try {
			// Row element 1 holds the prompt; showing it unlocks answering.
			topTextView.setText(wordlists.get(currentIndex)[1]);
			questionGiven = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playFile(final View v) {		
		// Set before playback, so answering unlocks even if the file cannot be played or
		// downloaded.
		questionGiven = true;
		try {
			Utils.stopPlaying();
			// The play button stays disabled until playback completes, the download fails or an
			// exception occurs.
			v.setEnabled(false);
			final OnCompletionListener ocl = new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						v.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// The file number is fileIndex + row id − 1; for example, fileIndex 460 and id "5"
			// give 464. A non-empty local file is played at once; otherwise it is downloaded when
			// online and played on success.
			final File file = FileUtils.getFiftyLangFile(FileUtils.getFileName(fileIndex+Integer.parseInt(wordlists.get(currentIndex)[0])-1, getActivity()), getActivity());
			if (file.exists() && (file.length() > 0)) {
				Utils.playFile(file, getActivity(), ocl);
			} else {
				if (Utils.isDeviceOnline(getActivity())) {// Internet Connection
					DialogUtils.showToast(getActivity(),String.format(getString(R.string.downloading),getString(R.string.audio_file)), Toast.LENGTH_SHORT);
					String URL = FileUtils.getLessonFileURL(fileIndex+Integer.parseInt(wordlists.get(currentIndex)[0])-1);
					DownloadCompleteListener dcl = new DownloadCompleteListener() {

						@Override
						public void success() {
							Utils.playFile(file, getActivity(), ocl);
						}

						@Override
						public void exception(Exception ex) {
							v.setEnabled(true);
							DialogUtils.showToast(getActivity(), StringUtils.getStringServerDown(), Toast.LENGTH_LONG);
						}
					};
					FileUtils.downloadFile(getActivity(), file, dcl, URL);
				} else {
					DialogUtils.showToast(getActivity(), getString(R.string.message_go_online), Toast.LENGTH_LONG);				
				}
			}
		} catch (Exception e) {
			// Re-enables the play button so a failure before playback does not leave it disabled.
			v.setEnabled(true);
			e.printStackTrace();
		}
	}
	
}
