/*
 * Runs a word-ordering drill: the words of one sentence, shuffled together with a few distractor
 * words from another sentence, are laid out as buttons that the user drags one by one into the
 * bottom area in sentence order. The constructor loads the sentence rows on a background thread,
 * then waits for the layout to be measured before building the first round. processString picks
 * the current sentence, setString shuffles the words and records each word's positions, setButtons
 * flows the buttons into rows, and onTouch scores each drop against the next expected position.
 * manageNext runs when a sentence is complete and either offers the next one or asks for a name
 * and saves the score.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as the touch listener of every word button, so the drag state lives in fields shared by all
 * buttons.
 */
public class WordOrderingViewController extends AbstractViewController implements View.OnTouchListener {

	/**
	 * Values for status: a move only drags the floating image while status is START_DRAGGING,
	 * which is set on press and replaced on release.
	 */
	private static final int START_DRAGGING = 0;
	private static final int STOP_DRAGGING = 1;
	/**
	 * Sentence rows: column 3 is shown in the native language, column 8 holds the target-language
	 * sentence, and columns 4 and 2 build the audio number.
	 */
	private Vector<String[]> wordlists;
	private Bundle mArgs;
	private View v;
	private ViewAnimator mainViewAnimator;
	private RelativeLayout layout, bottomLayout;
	private TextView titleTextView, topTextView, bottomTextView,
			successCountView, errorCountVirew, notice1, progressTextView,
			lessonNumbers;
	private Button prevButton, nextButton, playButton;
	private float buttonTextSize;
	private float lowerTextViewTextSize;
	private float textSize1, textSize3, textSize5;
	private String nativeLanguageCode, targetLanguageCode, nativeLanguageId,
			targetLanguageId, sortNo;
	private int currentIndex, testIndex;
	private Typeface bottomTypeface;
	private int bottomGravity;
	private ImageView image;
	private RelativeLayout.LayoutParams params;
	/**
	 * Maps each word of the current sentence to every position it holds, so a repeated word can be
	 * accepted at any of its positions.
	 */
	private Map<String, List<Integer>> stringIndexes;
	private int layoutWidth, layoutHeight, bottomLayoutHeight;
	private float spaceVertical, spaceHorizontal, marginMiddelLayout;
	/**
	 * successCount and errorCount run across all sentences of the session; itemCount counts
	 * correct drops in the current sentence, and totalItemsCount is that sentence's word count
	 * without distractors.
	 */
	private int errorCount, successCount, itemCount, totalItemsCount;

	public WordOrderingViewController(AbstractTabRootManager tabRootManager,
			Bundle args) {
		super(tabRootManager, R.layout.word_ordering);
		try {
			getActivity().hideTabWidget();
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			float otherTextFontSizeFactor = ((MainActivity) getActivity())
					.getOtherTextFontSizeFactor();
			float learningLangFontSizeFactor = ((MainActivity) getActivity())
					.getLearningLangFontSizeFactor();
			float nativeLangFontSizeFactor = ((MainActivity) getActivity())
					.getNativeLangFontSizeFactor();
			mArgs = args;
			v = getView();
			mainViewAnimator = (ViewAnimator) v
					.findViewById(R.id.main_view_flipper);
			buttonTextSize = textSize3 * learningLangFontSizeFactor;
			lowerTextViewTextSize = textSize3 * learningLangFontSizeFactor;
			nativeLanguageCode = Utils.getUserNativeLanguageCode();
			targetLanguageCode = Utils.getLearingLanguageCode();
			nativeLanguageId = DatabaseAccessor
					.getLanguageId(nativeLanguageCode);
			targetLanguageId = DatabaseAccessor
					.getLanguageId(targetLanguageCode);
			layout = (RelativeLayout) v.findViewById(R.id.relative_layout);
			bottomLayout = (RelativeLayout) v
					.findViewById(R.id.bottom_layout);
			titleTextView = (TextView) v
					.findViewById(R.id.title_text_view);
			topTextView = (TextView) v.findViewById(R.id.top_text_view);
			bottomTextView = (TextView) v.findViewById(R.id.bottom_text_view);
			successCountView = (TextView) v.findViewById(R.id.success_count);
			errorCountVirew = (TextView) v.findViewById(R.id.error_count);
			notice1 = (TextView) v.findViewById(R.id.notice_1);
			progressTextView = (TextView) v
					.findViewById(R.id.progress_text_view);
			lessonNumbers = (TextView) v.findViewById(R.id.lesson_numbers);
			prevButton = (Button) v.findViewById(R.id.previous_button);
			nextButton = (Button) v.findViewById(R.id.next_button);
			playButton = (Button) v.findViewById(R.id.play_button);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
					* otherTextFontSizeFactor);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3
					* otherTextFontSizeFactor);
			successCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3
					* otherTextFontSizeFactor);
			errorCountVirew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3
					* otherTextFontSizeFactor);
			notice1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3
					* otherTextFontSizeFactor);
			topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize5
					* nativeLangFontSizeFactor);
			// Next and play stay hidden until a sentence has been completed in manageNext.
			nextButton.setEnabled(true);
			playButton.setEnabled(true);
			nextButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			prevButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					showPreviousString();
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					nextButton.setVisibility(View.GONE);
					playButton.setVisibility(View.GONE);
					Utils.stopPlaying();
					showNextString();
				}
			});
			playButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					playSound();
				}
			});
			topTextView.setTypeface(Utils.getTypeface());
			topTextView.setGravity(Utils.getGravity());
			// Formats whole numbers with exactly three digits for the lesson range label.
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMinimumIntegerDigits(3);
			nf.setMaximumIntegerDigits(3);
			nf.setMinimumFractionDigits(0);
			nf.setMaximumFractionDigits(0);
			sortNo = mArgs.getString("SORT_NO");
			// Rounds down to the group of five that holds this number: SORT_NO 7 gives (6/5)*5+1 =
			// 6 and eno 10, shown as 006-010.
			int sno = ((Integer.parseInt(sortNo) - 1) / 5) * 5 + 1;
			int eno = sno + 5 - 1;
			lessonNumbers.setText(StringUtils
					.getStringLessonIndexes(new StringBuilder(nf
							.format(sno)).append("-").append(nf.format(eno))
							.toString()));
			currentIndex = 0;

			bottomTypeface = Utils.getTypeface(getActivity(),
					Utils.getLearingLanguageCode());
			bottomGravity = Utils.getGravity(getActivity(),
					Utils.getLearingLanguageCode());
			bottomTextView.setTypeface(bottomTypeface);
			bottomTextView.setGravity(bottomGravity);
			bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					lowerTextViewTextSize);
			image = new ImageView(getActivity());
			image.setVisibility(View.GONE);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			float dpiFactor = Utils.getDPIFactor(getActivity());
			stringIndexes = new HashMap<String, List<Integer>>();
			WindowManager wm = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			// A first estimate only; the posted runnable below replaces it with the measured
			// layout width.
			layoutWidth = wm.getDefaultDisplay().getWidth()
					- Math.round(20 * dpiFactor);
			Log.i("DREG", "layoutWidth=" + layoutWidth);
			spaceHorizontal = 20 * dpiFactor;
			spaceVertical = 27 * dpiFactor;
			marginMiddelLayout = 4 * dpiFactor;
			errorCount = 0;
			successCount = 0;
			// Loading runs off the UI thread; child 0 of the animator is shown while it runs and
			// child 1 afterwards.
			new AsyncTask<String, String, String>() {

				@Override
				protected void onPreExecute() {
					try {
						mainViewAnimator.setDisplayedChild(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected String doInBackground(String... args) {
					try {
						wordlists = DatabaseAccessor.getWordOrderData(nativeLanguageId, sortNo, nativeLanguageCode);
						// Picks a random other sentence to supply distractor words; if it hits the
						// current one it moves one step up, or one step down when already at the
						// end.
						testIndex = (int)(wordlists.size()*Math.random());
						if(testIndex == currentIndex){
							if(testIndex < wordlists.size()-1)
								++testIndex;
							else
								--testIndex;
						}
						// Target-language text is loaded only for the two rows about to be used;
						// processString then reads column 8 of these rows.
						DatabaseAccessor.loadCorrespondingString(
								wordlists.get(currentIndex), targetLanguageId, targetLanguageCode);
						DatabaseAccessor.loadCorrespondingString(
								wordlists.get(testIndex), targetLanguageId, targetLanguageCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						mainViewAnimator.setDisplayedChild(1);
						// Posting to the layout defers the work until it has been laid out, so
						// getWidth and getHeight return the real sizes that setButtons and the
						// drop check need.
						layout.post(new Runnable() {
							public void run() {
							    try {
							    	layoutWidth = layout.getWidth();
							    	layoutHeight = layout.getHeight();
							    	bottomLayoutHeight = bottomLayout.getHeight();
							    	processString();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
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
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_USER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Shows the position such as 3/10 and the native sentence on top, then rebuilds the word
	 * buttons from the current sentence and the test sentence.
	 */
	private void processString() {
		try {
			titleTextView.setText(new StringBuilder(String
					.valueOf(currentIndex + 1)).append("/")
					.append(wordlists.size()).toString());
			topTextView.setText(wordlists.get(currentIndex)[3]);
			// Kept in targetText so manageNext can show the whole sentence once it is complete.
			targetText = wordlists.get(currentIndex)[8];
			setString(targetText, wordlists.get(testIndex)[8]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the current sentence's audio, first downloading it when the local file is missing or
	 * empty and the device is online.
	 */
	private void playSound() {
		try {
			final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			};
			Utils.stopPlaying();
			int globalSno;
			// Column 4 counts in blocks of 20 entries: values 2 in column 4 and 3 in column 2 give
			// (2-1)*20+3-1 = 22.
			globalSno = (Integer.parseInt(wordlists.get(currentIndex)[4])-1)*20
					+Integer.parseInt(wordlists.get(currentIndex)[2])-1;
			String fileName = FileUtils.getFileName(globalSno, getActivity());
			final File file = FileUtils.getFiftyLangFile(fileName, getActivity());
			if (file.exists() && file.length() > 0) {
				Utils.playFile(file, getActivity(), onCompletionListener);
			} else {
				if (Utils.isDeviceOnline(getActivity())) {
					DialogUtils.showToast(
							getActivity(),
							String.format(getString(R.string.downloading),
									getString(R.string.audio_file)),
							Toast.LENGTH_SHORT);
					String url = FileUtils.getLessonFileURL(globalSno);
					// After a successful download the same file is played; a failure shows a
					// server-down message instead.
					DownloadCompleteListener downloadCompleteListener = new DownloadCompleteListener() {
						@Override
						public void success() {
							Utils.playFile(file, getActivity(),
									onCompletionListener);
						}

						@Override
						public void exception(Exception ex) {
							DialogUtils.showToast(getActivity(), StringUtils
									.getStringServerDown(),
									Toast.LENGTH_LONG);
						}
					};
					FileUtils.downloadFile(getActivity(), file,
							downloadCompleteListener, url);
				} else {
					DialogUtils.showToast(getActivity(),
							getString(R.string.message_go_online),
							Toast.LENGTH_LONG);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showNextString() {
		// Undoes the enlarged text size that manageNext sets for a finished sentence.
		bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerTextViewTextSize);
		// Stays on the last sentence instead of going past it.
		currentIndex = Math.min(wordlists.size() - 1, currentIndex + 1);
		processString();
	}

	private void showPreviousString() {		
		// Stays on the first sentence; the round is rebuilt from scratch, so any words already
		// placed are discarded.
		currentIndex = Math.max(0, currentIndex - 1);
		processString();
	}

	private void setString(String indexString, String testString) {
		try {
			// Positions from the previous sentence must go, or its words would still be accepted.
			stringIndexes.clear();
			String[] strs = StringUtils.getSplittedStrings(indexString, targetLanguageCode);
			List<String> wordStrings = new ArrayList<String>();
			for (int i = 0; i < strs.length; i++) {
				List<Integer> indexList = stringIndexes.get(strs[i]);
				if(indexList == null)
					indexList = new ArrayList<Integer>();
				// Example: the words a b a give a -> [0, 2] and b -> [1].
				indexList.add(i);
				stringIndexes.put(strs[i], indexList);
				// Inserting at a random index in 0..size shuffles the words as they are added: the
				// third word lands at index 0, 1 or 2.
				wordStrings.add((int)(Math.random()*(wordStrings.size()+1)), strs[i]);
			}
			totalItemsCount = wordStrings.size();		
			// mix in a few distractor words from the test sentence
			strs = StringUtils.getSplittedStrings(testString, targetLanguageCode);
			int count = 0;
			// One distractor always, plus 0 to 4 more at random when the sentence has fewer than 8
			// words.
			int numTestWords = 1;
			if(wordStrings.size()<8)
				numTestWords+= (int)(5*Math.random());
			for (int i = 0; i < strs.length; i++) {
				// Words that also occur in the sentence are skipped, so a distractor's text has no
				// entry in stringIndexes and can never be scored as correct.
				if(!stringIndexes.containsKey(strs[i]) && count<numTestWords){						
						++count;
						wordStrings.add((int)(Math.random()*(wordStrings.size()+1)), strs[i]);
				}
			}
			String[] strings = new String[wordStrings.size()];
			wordStrings.toArray(strings);
			setButtons(strings);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the buttons and the assembled text and restarts this sentence's progress at zero; the
	 * running counters are only redisplayed.
	 */
	private void reset(){
		try {
			layout.removeAllViews();
			bottomTextView.setText("");
			successCountView.setText(Integer.toString(successCount));
			errorCountVirew.setText(Integer.toString(errorCount));
			itemCount = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The drag image is added after the buttons, so it is drawn above them.
	 */
	private void addImageView() {
		try {
			layout.addView(image, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places one button per word from left to right, wrapping to a new row when the next button
	 * would pass the right margin.
	 */
	private void setButtons(String[] strings) {
		try {
			reset();
			Button button;
			float mesureWidth;
			float currentX = marginMiddelLayout;
			float currentY = marginMiddelLayout;
			for (int i = 0; i < strings.length; ++i) {
				button = new Button(getActivity());
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				button.setTypeface(bottomTypeface);
				button.setBackgroundResource(R.drawable.button_word_ordering_background);
				button.setTextColor(Color.WHITE);

				// The drawing cache lets onTouch copy the button's look into the drag image.
				button.setDrawingCacheEnabled(true);
				button.setOnTouchListener(this);
				button.setText(strings[i]);
				// Placement uses the text width plus horizontal spacing, because the new button
				// has not been measured yet.
				mesureWidth = button.getPaint().measureText(strings[i])
						+ spaceHorizontal;
				// Example: with layoutWidth 400 and margin 4 the limit is 392; from x 4, widths of
				// 150 fit at 4 and 154, but a third would reach 454 and wraps to the next row at x
				// 4.
				if (currentX + mesureWidth <= layoutWidth - 2
						* marginMiddelLayout) {
					addButton(button, currentX, currentY);
					currentX += mesureWidth;
				} else {
					// The row step is the text size plus the vertical spacing.
					currentY += button.getPaint().getTextSize() + spaceVertical;
					addButton(button, marginMiddelLayout, currentY);
					currentX = marginMiddelLayout + mesureWidth;
				}
			}
			addImageView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Positions by left and top margins rounded to pixels; onTouch reads these margins back to
	 * find the button's place.
	 */
	private void addButton(Button button, float mrgLeft, float mrgTop) {
		try {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(Math.round(mrgLeft), Math.round(mrgTop),
					0, 0);
			layout.addView(button, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text of the button being dragged, used to look up its positions on release.
	 */
	private String currentText;

	private int status;

	/**
	 * Offset between the raw touch point and the button's margins, so the image keeps the finger
	 * at the same spot on the button.
	 */
	private float initialX, initialY;

	private int itemWidth, itemHeight;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// On press the button is hidden and replaced by a bitmap copy that follows the finger.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			status = START_DRAGGING;
			currentText = ((Button) view).getText().toString();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
					.getLayoutParams();

			itemWidth = view.getWidth();
			itemHeight = view.getHeight();
			initialX = event.getRawX() - params.leftMargin;
			initialY = event.getRawY() - params.topMargin;
			image.setImageBitmap(view.getDrawingCache());
			// The image is moved by its padding rather than by its layout margins.
			image.setPadding(params.leftMargin, params.topMargin, 0, 0);
			view.setVisibility(View.INVISIBLE);
			image.setVisibility(View.VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			image.setVisibility(View.GONE);

			// A drop is correct only when the word holds the next expected position itemCount: for
			// a b a with itemCount 2, a's list [0, 2] matches, while b's list [1] does not.
			List<Integer> indexList = stringIndexes.get(currentText);
			int stringIndex = -1;
			if (indexList != null){
				for(int i = 0; i<indexList.size(); i++){
					if(indexList.get(i) == itemCount){
						stringIndex = itemCount;
						break;
					}
				}
			}

			// A drop only counts when the finger, in the layout's coordinates (the button's top
			// plus the touch's Y within the button), is at or below this threshold. A drop short of
			// it makes the button visible again and leaves both counters unchanged.
			if(view.getTop() + event.getY() >= layoutHeight - bottomLayoutHeight - view.getHeight()){
				// A correct word stays hidden and is appended to the assembled text; after the
				// sentence's last word, manageNext takes over.
				if (stringIndex == itemCount) {
					notice1.setVisibility(View.GONE);
					bottomTextView.setVisibility(View.VISIBLE);
					++itemCount;
					++successCount;
					if(itemCount == totalItemsCount){
						manageNext();
					}else if(itemCount != 1)
						bottomTextView.setText(new StringBuilder(bottomTextView.getText().toString()).append(" ").append(currentText).toString());
					else
						bottomTextView.setText(currentText);
				} else {
					++errorCount;
					view.setVisibility(View.VISIBLE);
				}
				successCountView.setText(Integer.toString(successCount));
				errorCountVirew.setText(Integer.toString(errorCount));
			}else{
				view.setVisibility(View.VISIBLE);
			}

			status = STOP_DRAGGING;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (status == START_DRAGGING) {
				// Clamps the image inside the layout: x in 0..layoutWidth-itemWidth and y in
				// 0..layoutHeight-itemHeight.
				image.setPadding(Math.min(layoutWidth - itemWidth, Math.max(0,
						(int) (event.getRawX() - initialX))), Math
						.min(layoutHeight - itemHeight, Math.max(0, (int) (event
								.getRawY() - initialY))), 0, 0);
				image.invalidate();
			}
		}

		// Returning false lets the Button handle the events too; being clickable, it takes the
		// press, so move and release events keep arriving here.
		return false;
	}
	
	private String targetText;
	/**
	 * Shows the whole sentence enlarged, prepares the next sentence in the background, then offers
	 * next and play or, after the last sentence, a name prompt.
	 */
	private void manageNext(){
		try {
			new AsyncTask<String, String, String>(){

				@Override
				protected void onPreExecute() {
					try {
						layout.removeAllViews();
						bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerTextViewTextSize*1.3f);
						bottomTextView.setText(targetText);						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				

				@Override
				protected String doInBackground(String... args) {
					try {
						// Nothing is loaded once the last sentence is done.
						if(currentIndex < wordlists.size() - 1){
							// A new distractor sentence is chosen, avoiding the one that comes
							// next.
							testIndex = (int)(wordlists.size()*Math.random());
							if(testIndex == currentIndex + 1){
								if(testIndex < wordlists.size()-1)
									++testIndex;
								else
									--testIndex;
							}
							DatabaseAccessor.loadCorrespondingString(
								wordlists.get(currentIndex + 1), targetLanguageId, targetLanguageCode);
							DatabaseAccessor.loadCorrespondingString(
									wordlists.get(testIndex), targetLanguageId, targetLanguageCode);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					try{
						if(currentIndex < wordlists.size() - 1){							
							nextButton.setVisibility(View.VISIBLE);
							playButton.setVisibility(View.VISIBLE);
						}else{
							
							DialogUtils.popForName(getActivity(), new DialogUtils.OnNameInputButtonClickListener() {

								@Override
								public void onClick(Dialog dialog, String name) {
									// An empty name keeps the dialog open with a reminder; a name
									// saves the score, closes this screen and switches to tab 2.
									if(name != null && name.length() > 0){
										dialog.dismiss();
										saveData(name);
										
										finish();
										getActivity().setCurrentTabIndex(2);
									}else{
										DialogUtils.showToast(getActivity(), getString(R.string.please_enter_your_name), Toast.LENGTH_SHORT);
									}
								}
							}, new DialogUtils.OnNameInputButtonClickListener() {								
								@Override
								public void onClick(Dialog dialog, String text) {
									// The second button closes the screen without saving a score.
									dialog.dismiss();
									finish();
								}
							});
						}
					}catch(Exception  e){
						e.printStackTrace();
					}
				}				
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void saveData(String name) {
		// Saves the hit rate as a rounded percent: 18 correct and 2 errors give round(1800/20) =
		// 90, stored as 90 %.
		DatabaseAccessor.saveScore(
				name,
				new StringBuilder(Integer
						.toString(Math.round(successCount * 100f
								/ (successCount + errorCount)))).append(" %")
						.toString(),
				DatabaseAccessor.getLanguageId(targetLanguageCode),
				Integer.toString(mArgs.getInt("LESSON_INDEX", 0)));
		// Stores the current time under SCORE_DATA_CHANGED_TIME after each saved score.
		Utils.putValue("SCORE_DATA_CHANGED_TIME", System.currentTimeMillis());
	}

}
