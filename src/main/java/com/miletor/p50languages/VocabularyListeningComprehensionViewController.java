/*
 * Runs a listening quiz for one vocabulary topic: the user plays a word's sound in one language
 * and picks its written form from four tiles in the other language. loadData picks the session's
 * words in a background task and fetches the first question. showWords fills the four tiles and
 * puts the right answer at the random slot correctWordIndex. onClick grades a tapped tile and
 * passes it to animate, which shows the tile's picture, fetches the next question after a correct
 * answer, and ends the session with a score dialog. The fields isBusy and isListened gate taps: a
 * tap counts only after the prompt sound has finished and while no answer is being handled, and
 * switchLanguage swaps the two languages and restarts the session.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DialogUtils.OnDialogButtonClickListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.ImageUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Acts as the click listener for the four answer tiles; the other buttons get their own anonymous
 * listeners in the constructor.
 */
public class VocabularyListeningComprehensionViewController extends AbstractViewController implements OnClickListener{

	//vocabulary view variables
	private Vector<ListItem> items = new Vector<ListItem>();	
	private Button topPlayButton = null;
	private TextView titleTextView = null;
	private Bundle args;
	private View v;
	private ViewAnimator mainViewAnimator;
	private String topicId;
	
	/**
	 * Position in items of the word being asked; loadData resets it to 0 and animate advances it
	 * after a correct answer.
	 */
	private int currentIndex;
	/**
	 * Row of the right answer in languageCode2, as [0]=id, [1]=text, [2]=image file name;
	 * incorrectData holds the distractor rows in the same layout, and showWords reads three of
	 * them.
	 */
	private String correctData[];
	private List<String[]> incorrectData;
	/**
	 * Set from a tap until the next question is shown or a wrong answer has been handled; onClick
	 * ignores taps while it is set.
	 */
	private boolean isBusy;
	/**
	 * Slot 0..3 where showWords puts the right answer, computed as (incorrectData.size() + 1) *
	 * Math.random() truncated; with three distractors a random value of 0.6 gives (int)2.4 = 2,
	 * the third tile.
	 */
	private int correctWordIndex;
	/**
	 * Tap counts for the score; every wrong tap counts, even several on the same question.
	 */
	private int correctPressed;
	private int inCorrectPressed;
	//img with text view
	private RelativeLayout relativeLayout1,relativeLayout2,relativeLayout3,relativeLayout4;
	private ImageView imageView1,imageView2,imageView3,imageView4;
	private TextView textView1,textView2,textView3,textView4;
	private Button soundToggleButton;
	private TextView progressTextView;
	
	/**
	 * When set, tapping a tile also plays that tile's word in languageCode2; it starts equal to
	 * isAudioAvailable.
	 */
	private boolean isPlayingMode;
	/**
	 * Set when the prompt sound finishes playing; onClick refuses answers until then, and
	 * showWords clears it for each new question.
	 */
	private boolean isListened;

	/**
	 * languageCode1 is the language of the prompt sound, languageCode2 that of the tile texts and
	 * tile sounds; switchLanguage swaps them.
	 */
	private String languageCode1;
	private String languageCode2;

	/**
	 * Whether languageCode2 appears in Constants.VOCABULARY_AUDIOS; it gates the tile sounds and
	 * the sound button.
	 */
	private boolean isAudioAvailable;

	/**
	 * Sound file name patterns: a word id of 42 with a language code XX gives XXvocab_0042.mp3,
	 * the id padded to four digits.
	 */
	private  String targetSoundFileFormat;
	private String nativeSoundFileFormat;

	/**
	 * Word ids by tile, ids[0] for relativeLayout1 through ids[3] for relativeLayout4, so
	 * ids[correctWordIndex] is the id of the right answer.
	 */
	private final String ids[] = new String[4];
	
	private Typeface typeface1;
	private Typeface typeface2;

	/**
	 * Font factors from MainActivity, kept in fields so onSharedPreferenceChanged and
	 * handleFontSize can reapply them.
	 */
	private float factorNative;

	private float factorLearning;

	/**
	 * Base text sizes in pixels from MainActivity: textSize1 for the title, textSize2 for tile
	 * texts, textSize3 for the progress text.
	 */
	private float textSize1;

	private float textSize2;

	private float textSize3;

	private float textSize4;

	private float textSize5;

	/**
	 * Binds the layout's views, reads sizes and language codes, wires the listeners and starts the
	 * first session with loadData; any exception is only printed, leaving the screen partly set
	 * up.
	 */
	public VocabularyListeningComprehensionViewController(AbstractTabRootManager tabRoot, Bundle bundle) {
		super(tabRoot, R.layout.vocabulary_listening_comrehension);
		try {
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize2 = ((MainActivity) getActivity()).getTextSize2();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize4 = ((MainActivity) getActivity()).getTextSize4();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();

			float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
			factorNative = ((MainActivity) getActivity()).getNativeLangFontSizeFactor();
			factorLearning = ((MainActivity) getActivity()).getLearningLangFontSizeFactor();
			
			args = bundle;
			v = getView();

			mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
			// The bundle must carry KEY_TOPICS_ID and KEY_TOPICS_NAME; the id limits every
			// database query to this topic.
			topicId = args.getString("KEY_TOPICS_ID");
			relativeLayout1 = (RelativeLayout) v.findViewById(R.id.relative_layout_1);
			relativeLayout2 = (RelativeLayout) v.findViewById(R.id.relative_layout_2);
			relativeLayout3 = (RelativeLayout) v.findViewById(R.id.relative_layout_3);
			relativeLayout4 = (RelativeLayout) v.findViewById(R.id.relative_layout_4);
			
			imageView1 = (ImageView) v.findViewById(R.id.image_1);
			imageView2 = (ImageView) v.findViewById(R.id.image_2);
			imageView3 = (ImageView) v.findViewById(R.id.image_3);
			imageView4 = (ImageView) v.findViewById(R.id.image_4);

			textView1 = (TextView) v.findViewById(R.id.text_view_1);
			textView2 = (TextView) v.findViewById(R.id.text_view_2);
			textView3 = (TextView) v.findViewById(R.id.text_view_3);
			textView4 = (TextView) v.findViewById(R.id.text_view_4);

			soundToggleButton = (Button) v.findViewById(R.id.sound_button);

			topPlayButton = (Button) v.findViewById(R.id.top_image_button);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			titleTextView.setText(args.getString("KEY_TOPICS_NAME"));
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative * textSize1);

			progressTextView = (TextView) v.findViewById(R.id.progress_text_view);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);

			topPlayButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playButtonClicked();
				}
			});

			relativeLayout1.setOnClickListener(this);
			relativeLayout2.setOnClickListener(this);
			relativeLayout3.setOnClickListener(this);
			relativeLayout4.setOnClickListener(this);
			
			String languageCode = Utils.getUserNativeLanguageCode();
			// The title is in the native language, so for these codes it gets the typeface from
			// Utils.getTypeface().
			if("KA".equals(languageCode) || "HI".equals(languageCode) || "AR".equals(languageCode) || "FA".equals(languageCode) || "HE".equals(languageCode) || "MR".equals(languageCode) || "TE".equals(languageCode) || "BN".equals(languageCode) || "TH".equals(languageCode))
			{
				titleTextView.setTypeface(Utils.getTypeface());
			}
			
			languageCode1 = Utils.getUserNativeLanguageCode();
			languageCode2 = Utils.getLearingLanguageCode();
			
			targetSoundFileFormat = languageCode2+"vocab_"+"%04d.mp3";
			nativeSoundFileFormat = languageCode1+"vocab_"+"%04d.mp3";
			// Sound availability depends only on languageCode2, the language the tiles speak.
			isAudioAvailable  = Arrays.asList(Constants.VOCABULARY_AUDIOS).contains(languageCode2);
			
			typeface1 = Utils.getTypeface(getActivity(),languageCode1);
			typeface2 = Utils.getTypeface(getActivity(),languageCode2);
			
			v.findViewById(R.id.button_switch).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchLanguage();
				}
			});
			
			// Turning sounds on is refused with a message when the current tile language has no
			// audio.
			soundToggleButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isAudioAvailable)
					{
						isPlayingMode = !isPlayingMode;
						handleMode();
					}
					else
					{
						DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringSoundWillBeAvailableSoon());
					}
				}
			});
				
			// Sounds start on whenever they exist; isListened starts false, so the prompt must be
			// heard before the first answer.
			isPlayingMode = isAudioAvailable;
			isListened = false;
			handleMode();
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the right answer's word in languageCode1; the completion callback is the only place
	 * that sets isListened to true.
	 */
	private void playButtonClicked() {
		try {
			// ids holds strings, so the id is parsed to an int for the %04d pattern; a non-numeric
			// id throws and is only printed.
			Utils.playFile(FileUtils.getFiftyLangFile(String.format(nativeSoundFileFormat, Integer.parseInt(ids[correctWordIndex])), getActivity()), getActivity(), new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer arg0) {
					isListened = true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps prompt and tile languages, rebuilds typefaces and sound formats, and restarts the
	 * session from the first word with fresh random words.
	 */
	private void switchLanguage() {
		try {
			String temp = languageCode1;
			languageCode1 = languageCode2; 
			languageCode2 = temp;
				
			typeface1 = Utils.getTypeface(getActivity(),languageCode1);
			typeface2 = Utils.getTypeface(getActivity(),languageCode2);

			targetSoundFileFormat = languageCode2+"vocab_"+"%04d.mp3";
			nativeSoundFileFormat = languageCode1+"vocab_"+"%04d.mp3";
			isAudioAvailable  = Arrays.asList(Constants.VOCABULARY_AUDIOS).contains(languageCode2);
			// Playing mode is only switched off here, never on; the sound button turns it back on.
			if(!isAudioAvailable)
			{
				isPlayingMode = false;
				handleMode();
			}
			loadData();
			DialogUtils.showToast(getActivity(), StringUtils.getStringLanguageSwitched(), Toast.LENGTH_SHORT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tile texts are in languageCode2: while languageCode1 is still the user's native language
	 * they are in the learning language and use factorLearning, and after a switch they use
	 * factorNative.
	 */
	private void handleFontSize() {
		try {
			if(languageCode1.equals(Utils.getUserNativeLanguageCode()))
			{
				textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorLearning * textSize2);
				textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorLearning * textSize2);
				textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorLearning * textSize2);
				textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorLearning * textSize2);
			}
			else
			{
				textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative * textSize2);
				textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative * textSize2);
				textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative * textSize2);
				textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative * textSize2);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/*
	 * Loads the words of the topic in a background thread and resets the session
	 */
	private void loadData()
	{
		try {
			new AsyncTask<String, String, String>() {
				@Override
				protected void onPreExecute() {
					// Runs on the UI thread before the query: resets position and score, empties
					// the tiles, applies the tile typeface and shows child 0 of the animator until
					// the words arrive.
					try {
						currentIndex = 0;
						correctPressed = 0;
						inCorrectPressed = 0;
						textView1.setText("");
						textView2.setText("");
						textView3.setText("");
						textView4.setText("");

						// Tile texts are in languageCode2, hence typeface2.
						textView1.setTypeface(typeface2);
						textView2.setTypeface(typeface2);
						textView3.setTypeface(typeface2);
						textView4.setTypeface(typeface2);
						
						handleFontSize();
						items.clear();
						mainViewAnimator.setDisplayedChild(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				protected String doInBackground(String... arg0) {
					// Runs off the UI thread and does every database query of the setup.
					try {
						// Up to 10 random words, each row read as [0]=id, [1]=text, [2]=image file
						// name. animate ends the session after the last of them.
						List<String[]> nativeLanguageData = DatabaseAccessor.getVocabularyRandomWords(topicId, languageCode1, Constants.NUMBER_OF_WORDS_IN_EXERCISE);
						for (int i = 0; i < nativeLanguageData.size(); i++) {		
							items.add(new ListItem(nativeLanguageData.get(i)[2], nativeLanguageData.get(i)[1], nativeLanguageData.get(i)[0]));
						}

						if(items.size() > 0)
						{
							// First question: three random rows for the distractors, with the
							// current word's id passed to the query, and the current word's own
							// row.
							incorrectData = DatabaseAccessor.getVocabularyRandomWords(topicId, languageCode2, items.get(currentIndex).id, 3);
							correctData = DatabaseAccessor.getVocabularyWord(topicId, languageCode2,items.get(currentIndex).id);
						}
						else
						{
							// Views and dialogs belong to the UI thread.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// With no words the tiles are disabled, so onClick can't fire
									// for them.
									relativeLayout1.setEnabled(false);
									relativeLayout2.setEnabled(false);
									relativeLayout3.setEnabled(false);
									relativeLayout4.setEnabled(false);
									DialogUtils.showAlertMessage(getActivity(), getString(R.string.no_word_found));
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					try {
						// Picks the right answer's slot on the UI thread before showWords fills
						// the tiles, then shows child 1, the quiz.
						correctWordIndex = (int)((incorrectData.size() + 1) * Math.random());
						showWords();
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

	/*
	 * This method will set data to all the views
	 */
	private void showWords() {
		// First lays out the right answer in tile 1 and the distractors in tiles 2 to 4, then the
		// switch swaps tile 1 with the slot at correctWordIndex, so each distractor still appears
		// once.
		try {
			relativeLayout1.setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
			relativeLayout2.setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
			relativeLayout3.setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
			relativeLayout4.setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
			
			// Pictures stay hidden behind the question icon; each tile's tag holds its image file
			// name for animate to load after a tap.
			imageView1.setImageResource(R.drawable.question);
			imageView2.setImageResource(R.drawable.question);
			imageView3.setImageResource(R.drawable.question);
			imageView4.setImageResource(R.drawable.question);

			textView1.setText(correctData[1]);
			textView2.setText(incorrectData.get(0)[1]);
			textView3.setText(incorrectData.get(1)[1]);
			textView4.setText(incorrectData.get(2)[1]);
			
			imageView1.setTag(correctData[2]);
			imageView2.setTag(incorrectData.get(0)[2]);
			imageView3.setTag(incorrectData.get(1)[2]);
			imageView4.setTag(incorrectData.get(2)[2]);
			
			ids[0] = correctData[0];
			ids[1] = incorrectData.get(0)[0];
			ids[2] = incorrectData.get(1)[0];
			ids[3] = incorrectData.get(2)[0];
			
			switch (correctWordIndex) {
			// Slot 0 leaves the right answer in tile 1.
			case 0:
				break;
			case 1:
				textView1.setText(incorrectData.get(0)[1]);
				textView2.setText(correctData[1]);
				imageView1.setTag(incorrectData.get(0)[2]);
				imageView2.setTag(correctData[2]);
				ids[0] = incorrectData.get(0)[0];
				ids[1] = correctData[0];
				break;
			// With correctWordIndex 2, tile 1 gets the second distractor and tile 3 the right
			// word; ids follows the same swap, so sounds match the texts.
			case 2:
				textView1.setText(incorrectData.get(1)[1]);
				textView3.setText(correctData[1]);
				imageView1.setTag(incorrectData.get(1)[2]);
				imageView3.setTag(correctData[2]);
				
				ids[0] = incorrectData.get(1)[0];
				ids[2] = correctData[0];
				break;
			case 3:
				textView1.setText(incorrectData.get(2)[1]);
				textView4.setText(correctData[1]);
				imageView1.setTag(incorrectData.get(2)[2]);
				imageView4.setTag(correctData[2]);
				
				ids[0] = incorrectData.get(2)[0];
				ids[3] = correctData[0];
				break;

			default:
				break;
			}
			
			// Clearing both flags unlocks the new question but requires the prompt to be heard
			// again.
			isBusy = false;
			isListened = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Only mirrors isPlayingMode in the button icon; callers must flip the flag first.
	 */
	private void handleMode() {
		try {
			if(isPlayingMode)
			{
				soundToggleButton.setBackgroundResource(R.drawable.icon_sound_on);
			}
			else
			{
				soundToggleButton.setBackgroundResource(R.drawable.icon_sound_off);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * This method will be called when any click event occured on views.
	 */
	@Override
	public void onClick(View v) {
		// Taps are dropped silently while isBusy and meet a toast until the prompt has been heard;
		// each of the four cases plays the tile's sound when enabled, colours the tile green or
		// red and hands off to animate.
		try {
			if(!isBusy)
			{
				if(isListened)
				{
					//Common var use to check the pressed button is correct or incorrect
					boolean isCorrect;
					
					switch (v.getId()) 
					{
					case R.id.relative_layout_1:
						
						if(isAudioAvailable)
						{
							if(isPlayingMode)
							{
								// The tile sound is the tile's own word in languageCode2, looked
								// up through ids[0]; the empty completion listener leaves all
								// state unchanged.
								Utils.playFile(FileUtils.getFiftyLangFile(String.format(targetSoundFileFormat, Integer.parseInt(ids[0])), getActivity()), getActivity(), new OnCompletionListener() 
								{
									
									@Override
									public void onCompletion(MediaPlayer arg0)
									{
										
									}
									
								});
							}
						}
						// A tile is right only when its slot matches correctWordIndex.
						isCorrect = correctWordIndex == 0;
						if(isCorrect)
						{
							relativeLayout1.setBackgroundResource(R.drawable.green_bordered_background_gray);
						}
						else
						{
							relativeLayout1.setBackgroundResource(R.drawable.red_bordered_background_gray);
						}
						// Correct and incorrect answers get different minimum pauses from
						// Constants.
						animate(imageView1, isCorrect ? Constants.EXERCISE_CORRECT_SLEEP_TIME:Constants.EXERCISE_INCORRECT_SLEEP_TIME,isCorrect);
						// Returning here keeps one tap from running another case.
						return;
					case R.id.relative_layout_2: 
						
						if(isAudioAvailable)
						{
							if(isPlayingMode)
							{
								Utils.playFile(FileUtils.getFiftyLangFile(String.format(targetSoundFileFormat, Integer.parseInt(ids[1])), getActivity()), getActivity(), new OnCompletionListener() 
								{
									
									@Override
									public void onCompletion(MediaPlayer arg0)
									{
										
									}
									
								});
							}
						}
						
						isCorrect = correctWordIndex == 1;
						if(isCorrect)
						{
							relativeLayout2.setBackgroundResource(R.drawable.green_bordered_background_gray);
						}
						else
						{
							relativeLayout2.setBackgroundResource(R.drawable.red_bordered_background_gray);
						}
						animate(imageView2, isCorrect ? Constants.EXERCISE_CORRECT_SLEEP_TIME:Constants.EXERCISE_INCORRECT_SLEEP_TIME,isCorrect);
						return;
					case R.id.relative_layout_3: 
												
						if(isAudioAvailable)
						{
							if(isPlayingMode)
							{
								Utils.playFile(FileUtils.getFiftyLangFile(String.format(targetSoundFileFormat, Integer.parseInt(ids[2])), getActivity()), getActivity(), new OnCompletionListener() 
								{
									
									@Override
									public void onCompletion(MediaPlayer arg0)
									{
										
									}
									
								});
							}
						}
						
						isCorrect = correctWordIndex == 2;
						if(isCorrect)
						{
							relativeLayout3.setBackgroundResource(R.drawable.green_bordered_background_gray);
						}
						else
						{
							relativeLayout3.setBackgroundResource(R.drawable.red_bordered_background_gray);
						}
						animate(imageView3, isCorrect ? Constants.EXERCISE_CORRECT_SLEEP_TIME:Constants.EXERCISE_INCORRECT_SLEEP_TIME,isCorrect);
						return;
					case R.id.relative_layout_4:
						
						if(isAudioAvailable)
						{
							if(isPlayingMode)
							{
								Utils.playFile(FileUtils.getFiftyLangFile(String.format(targetSoundFileFormat, Integer.parseInt(ids[3])), getActivity()), getActivity(), new OnCompletionListener() 
								{
									
									@Override
									public void onCompletion(MediaPlayer arg0)
									{
										
									}
									
								});
							}
						}
						
						isCorrect = correctWordIndex == 3;
						if(isCorrect)
						{
							relativeLayout4.setBackgroundResource(R.drawable.green_bordered_background_gray);
						}
						else
						{
							relativeLayout4.setBackgroundResource(R.drawable.red_bordered_background_gray);
						}
						animate(imageView4, isCorrect ? Constants.EXERCISE_CORRECT_SLEEP_TIME:Constants.EXERCISE_INCORRECT_SLEEP_TIME,isCorrect);
						return;
					default:
						break;
					}
				}
				else
				{
					DialogUtils.showToast(getActivity(), StringUtils.getStringListenSoundFirst(), Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * This method will show the image of the pressed item and then move on to the next word
	 * @param imView - View which shows the image 
	 * @param delayTime - Minimum time before the next step
	 */
	private final void animate(ImageView imView,final int delayTime,final boolean isCorrect) {
		// Scores the tap, locks input, then shows the tapped tile's picture for at least delayTime
		// milliseconds while, after a correct answer, the next question is fetched in the
		// background.
		try {
			if(isCorrect)
			{
				correctPressed++;
			}
			else
			{
				inCorrectPressed++;
			}
			isBusy = true;
			// The picture is scaled to a square of the smaller view side, so a 300x240 view gives
			// 240x240; it is decoded here on the UI thread before the task starts.
			int len = Math.min(imView.getWidth(), imView.getHeight());
			// Picture files are named vocab_ followed by the tile's tag.
			final Bitmap bitmap = ImageUtils.getResizeImage(BitmapFactory.decodeFile(FileUtils.getFiftyLangFile("vocab_" + imView.getTag(), getActivity()).getAbsolutePath()), len, len);

			new AsyncTask<String, String, String>() {
				// Written in doInBackground and read in onPostExecute, which AsyncTask runs after
				// it.
				boolean hasMoreExercise;
				@Override
				protected void onPreExecute() {
					try {
						imView.setImageBitmap(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				protected String doInBackground(String... arg0) {
					try {
						// Sleeps only the part of delayTime not spent on the queries: with a 1000
						// ms delay and 300 ms of querying it sleeps 700 ms, and it doesn't sleep
						// when the queries took longer.
						long time = System.currentTimeMillis();
						if(isCorrect)
						{
							// currentIndex runs over the loaded words (at most 10), so a session
							// ends after the last loaded word is answered correctly.
							hasMoreExercise = currentIndex < items.size() - 1;
							if(hasMoreExercise)
							{
								// The next question is stored in correctData and incorrectData
								// before onPostExecute shows it.
								currentIndex++;
								incorrectData = DatabaseAccessor.getVocabularyRandomWords(topicId, languageCode2, items.get(currentIndex).id, 3);
								correctData = DatabaseAccessor.getVocabularyWord(topicId, languageCode2,items.get(currentIndex).id);
							}
						}
						time = delayTime - (System.currentTimeMillis() - time);
						if(time > 0)
						{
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
						if(isCorrect)
						{
							//Handle case when any more exercises are left or when all items are already practiced 
							if(hasMoreExercise)
							{
								// Each question gets a fresh random slot, so the right answer's
								// position varies.
								correctWordIndex = (int)((incorrectData.size() + 1) * Math.random());
								showWords();								
								return;
							}
							// The score is the integer percentage of all taps: 8 correct and 3
							// wrong gives 800 / 11 = 72. correctPressed is at least 1 here, so the
							// divisor is never zero; isBusy stays set, and closing the dialog
							// finishes the screen.
							showAlertMessage(getActivity(), StringUtils.getStringSessionCompleted(),StringUtils.getStringYourScore(Integer.toString(correctPressed * 100/(correctPressed + inCorrectPressed)) + " / 100"));
						}
						else
						{
							// After a wrong answer the same question stays, with the red tile and
							// its picture shown; isListened stays set, so another tile can be
							// tried at once.
							isBusy = false;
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

	/*inner class of list item*/
	class ListItem {
		String imageFileName;
		String lable;
		String id;

		/**
		 * Arguments come as image file name, text, id, the reverse of the row layout loadData
		 * reads them from.
		 */
		public ListItem(String imageFileName, String lable, String id) {
			this.imageFileName = imageFileName;
			this.lable = lable;
			this.id = id;
		}
	}
	
	/**
	 * This method will show the alert message on screen and close the screen when it is dismissed
	 * @param activity - Any activity as pass as an argument
	 * @param title - title of the dialog
	 * @param message - Message of the dialog
	 */
	public void showAlertMessage(Context activity,String title,String message) {
		
		// Pressing the dialog button dismisses it and closes this screen through finish, so no
		// further quiz steps run.
		DialogUtils.showAlertMessage(activity, title, message,new OnDialogButtonClickListener() {
			
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				finish();
			}
		});
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Reapplies font factors when a setting changes: the other-text factor resizes the
		// progress text, the native factor the title and, through handleFontSize, the tiles when
		// they show the native language, and the learning factor the tiles; other keys are
		// ignored.
		try {
			if("KEY_FONT_FACTOR_OTHETRS".equals(key))
			{
				float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
				progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
			}
			else if("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key))
			{
				factorNative = ((MainActivity) getActivity()).getNativeLangFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, factorNative * textSize1);
				handleFontSize();
			}
			else if("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key))
			{
				factorLearning = ((MainActivity) getActivity()).getLearningLangFontSizeFactor();
				handleFontSize();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
