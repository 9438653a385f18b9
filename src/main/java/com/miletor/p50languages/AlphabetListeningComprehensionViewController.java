/*
 * Runs a ten-round listening quiz. Each round plays one alphabet sound and shows four letter
 * images, and the user taps the image that matches the sound. The constructor wires the views and
 * listeners, then loadData waits for layout, picks ten distinct letter numbers from 1 to count,
 * and picks three distractors for the first round. showWords puts the correct image in a random
 * slot and fills ids with each slot's sound file. onClick ignores taps until the prompt sound has
 * finished, colours the tapped tile and hands off to animate, which pauses and then shows the next
 * round or the final score; isBusy, isListened, currentIndex and correctWordIndex gate that
 * sequence.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DialogUtils.OnDialogButtonClickListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AlphabetListeningComprehensionViewController extends AbstractViewController implements OnClickListener{
	private View v;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private Button soundToggleButton;
	private boolean isPlayingMode;
	/**
	 * The ten rounds in play order, rebuilt by loadData.
	 */
	private Vector<ListItem> items = new Vector<AlphabetListeningComprehensionViewController.ListItem>();
	/**
	 * Side length in pixels of the square bitmaps; stays 100 until loadData measures imageView1.
	 */
	private int ivWidth=100;
	/**
	 * currentIndex is the current round in items (0 to 9); the two counters feed the final score.
	 */
	private int currentIndex,correctPressed,inCorrectPressed;
	/**
	 * True from a tap until the next round is shown, or until the pause after a wrong answer ends;
	 * onClick ignores taps while it is set.
	 */
	private boolean isBusy;
	private Button topPlayButton=null;
	private TextView titleTextView=null;
	private String learningLanguageCode;
	private float textSize1;
	/**
	 * Image and sound file names of the current round's answer.
	 */
	private String[] correctData;
	/**
	 * Three image/sound name pairs for the current round's distractors.
	 */
	private List<String[]> incorrectData;
	/**
	 * Sound file for each slot, where slot 0 to 3 matches tiles 1 to 4; rewritten by showWords
	 * every round.
	 */
	private final String[] ids=new String[4];
	/**
	 * Slot 0 to 3 that holds the correct answer.
	 */
	private int correctWordIndex;
	/**
	 * Number of letters available; every letter number is drawn from 1 to count.
	 */
	private int count;
	/**
	 * Set only when the prompt sound finishes playing; taps are refused until then.
	 */
	private boolean isListened;
	
	public AlphabetListeningComprehensionViewController(AbstractTabRootManager tabRoot,int count){
		super(tabRoot,R.layout.alphabet_listening_comrehension);
		try {
			textSize1=((MainActivity)getActivity()).getTextSize1();
			float textSize2=((MainActivity)getActivity()).getOtherTextFontSizeFactor();
			
			this.count=count;
			v=getView();
			
			relativeLayout1=(RelativeLayout) v.findViewById(R.id.relative_layout_1);
			relativeLayout2=(RelativeLayout) v.findViewById(R.id.relative_layout_2);
			relativeLayout3=(RelativeLayout) v.findViewById(R.id.relative_layout_3);
			relativeLayout4=(RelativeLayout) v.findViewById(R.id.relative_layout_4);
			
			
			imageView1=(ImageView) v.findViewById(R.id.image_1);
			imageView2=(ImageView) v.findViewById(R.id.image_2);
			imageView3=(ImageView) v.findViewById(R.id.image_3);
			imageView4=(ImageView) v.findViewById(R.id.image_4);
			
			soundToggleButton=(Button) v.findViewById(R.id.sound_button);
			topPlayButton=(Button) v.findViewById(R.id.top_image_button);
			
			titleTextView=(TextView) v.findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1*textSize2);
			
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
			
			learningLanguageCode=Utils.getLearingLanguageCode();
			
			soundToggleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This mode only decides whether tapping a tile plays that tile's sound; the
					// prompt button plays in either mode.
					isPlayingMode=!isPlayingMode;
					handleMode();
				
				}
			});
			// Start with tile sounds on and nothing heard yet, then build the first round.
			isPlayingMode=true;
			isListened=false;
			handleMode();
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void playButtonClicked() {
		try {
			// Plays the sound in the correct slot. isListened is set on completion, so a tap is
			// accepted only after the whole sound has played.
			Utils.playFile(FileUtils.getFiftyLangFile(ids[correctWordIndex], getActivity()), getActivity(), new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					isListened = true;
				}
			});
		} catch (
		Exception e) {
			e.printStackTrace();
		}
	}

	private void loadData() {
		// Posting to the view defers the work until after layout, so imageView1 has a measured
		// width and height.
		imageView1.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Taking the smaller dimension keeps the square bitmap inside the view.
					ivWidth=Math.min(imageView1.getWidth(), imageView1.getHeight());
					currentIndex=0;
					correctPressed=0;inCorrectPressed=0;
					items.clear();
					List<String> indexs=new ArrayList<String>() ;
					// Draws until ten distinct numbers are collected. Example with count 26: a
					// random value of 0.5 gives (int)(13 + 1) = 14, stored as "14".
					while (indexs.size()<10) {
						String index=Integer.toString((int)(Math.random()*count+1));
						if(!indexs.contains(index))
							indexs.add(index);
					}
					for (int i = 0; i < indexs.size(); i++) {
						String index=indexs.get(i);
						// %02d pads the number, so with language code "xx" and index "7" the names
						// are alphabet_xx07a.png and alphabet_xx07.mp3.
						items.add(new ListItem(index, String.format("alphabet_%s%02da.png", learningLanguageCode,Integer.parseInt(index)), String.format("alphabet_%s%02d.mp3", learningLanguageCode,Integer.parseInt(index))));
					}
					if(items.size()>0){
						String correctId=items.get(currentIndex).index;
						correctData=new String[]{items.get(currentIndex).imageFileName,items.get(currentIndex).soundFileName};
						List<String> incorrectIndexs=new ArrayList<String>();
						// The distractors differ from the answer and from each other. They come
						// from the full range 1 to count, not from items.
						while (incorrectIndexs.size()<3) {
							String index=Integer.toString((int)(Math.random()*count+1));
							if(!(index.equals(correctId)) && !incorrectIndexs.contains(index)){
								incorrectIndexs.add(index);
							}
						}
						
						List<String[]> incData=new ArrayList<String[]>();
						for (int i = 0; i < incorrectIndexs.size(); i++) {
							int id=Integer.parseInt(incorrectIndexs.get(i));
							incData.add(new String[]{String.format("alphabet_%s%02da.png", learningLanguageCode,id),String.format("alphabet_%s%02d.mp3", learningLanguageCode,id)});
						}
						
						incorrectData=incData;
					}else{
						relativeLayout1.setEnabled(false);
						relativeLayout2.setEnabled(false);
						relativeLayout3.setEnabled(false);
						relativeLayout4.setEnabled(false);
						DialogUtils.showAlertMessage(getActivity(), getString(R.string.no_word_found));
					}
					// incorrectData holds three entries, so this gives (int)(4 * random), a slot
					// from 0 to 3.
					correctWordIndex= (int)((incorrectData.size()+1)*Math.random());
					showWords();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds the four tiles for the current round, using correctData, incorrectData and
	 * correctWordIndex as set by loadData or animate.
	 */
	private void showWords(){
		try {
			// Clears the green or red border left from the previous round.
			relativeLayout1.setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
			relativeLayout2.setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
			relativeLayout3.setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
			relativeLayout4.setBackgroundResource(R.drawable.dark_gray_bordered_background_gray);
			
			// First lays out the answer in slot 0 and the distractors in slots 1 to 3. The switch
			// below then swaps the answer with whatever sits in the chosen slot.
			imageView1.setTag(correctData[0]);
			imageView2.setTag(incorrectData.get(0)[0]);
			imageView3.setTag(incorrectData.get(1)[0]);
			imageView4.setTag(incorrectData.get(2)[0]);
			
			ids[0]=correctData[1];
			ids[1]=incorrectData.get(0)[1];
			ids[2]=incorrectData.get(1)[1];
			ids[3]=incorrectData.get(2)[1];
			
			// Swap the correct answer into the randomly chosen slot
			switch (correctWordIndex) {
			// Example for case 2: slot 0 takes distractor 1, which was in slot 2, and slot 2 takes
			// the answer. Slot 0 needs no swap, so it falls to default.
			case 1:
				imageView1.setTag(incorrectData.get(0)[0]);
				imageView2.setTag(correctData[0]);
				
				ids[0]=incorrectData.get(0)[1];
				ids[1]=correctData[1];
				break;
			case 2:
				imageView1.setTag(incorrectData.get(1)[0]);
				imageView3.setTag(correctData[0]);
				
				ids[0]=incorrectData.get(1)[1];
				ids[2]=correctData[1];
				break;
			case 3:
				imageView1.setTag(incorrectData.get(2)[0]);
				imageView4.setTag(correctData[0]);
				
				ids[0]=incorrectData.get(2)[1];
				ids[3]=correctData[1];
				break;

			default:
				break;
			}
		
			// The tag holds the image file name; the file is decoded and scaled to an ivWidth
			// square without filtering.
			imageView1.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(FileUtils.getFiftyLangFile((String)imageView1.getTag(),getActivity()).getAbsolutePath()), ivWidth, ivWidth, false));
			imageView2.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(FileUtils.getFiftyLangFile((String)imageView2.getTag(),getActivity()).getAbsolutePath()), ivWidth, ivWidth, false));
			imageView3.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(FileUtils.getFiftyLangFile((String)imageView3.getTag(),getActivity()).getAbsolutePath()), ivWidth, ivWidth, false));
			imageView4.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(FileUtils.getFiftyLangFile((String)imageView4.getTag(),getActivity()).getAbsolutePath()), ivWidth, ivWidth, false));
		
			// The round is ready: taps are unblocked and the new prompt must be heard first.
			isBusy=false;
			isListened=false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void handleMode() {
		try {
			if(isPlayingMode)
				soundToggleButton.setBackgroundResource(R.drawable.icon_sound_on);
			else
			 soundToggleButton.setBackgroundResource(R.drawable.icon_sound_off);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		try {
			// The busy check runs before the listening check, so taps during feedback produce no
			// toast.
			if(isBusy)
				return;
			if(!isListened){
				DialogUtils.showToast(getActivity(), StringUtils.getStringListenSoundFirst(), Toast.LENGTH_SHORT);
				return;
			}
			boolean isCorrect=true;
			switch (v.getId()) {
			case R.id.relative_layout_1:
				// Plays the tapped tile's sound when the mode is on; completion triggers no
				// action.
				if(isPlayingMode)
					Utils.playFile(FileUtils.getFiftyLangFile(ids[0], getActivity()), getActivity(), new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							
						}
					});
				// The tile is correct only if its slot is the one showWords gave the answer.
				isCorrect=correctWordIndex==0;
				if(isCorrect){
					relativeLayout1.setBackgroundResource(R.drawable.green_bordered_background_gray);
				}else{
					relativeLayout1.setBackgroundResource(R.drawable.red_bordered_background_gray);
				}
				animate(imageView1, isCorrect?Constants.EXERCISE_CORRECT_SLEEP_TIME:Constants.EXERCISE_INCORRECT_SLEEP_TIME, isCorrect);
				
				
				break;
				
			case R.id.relative_layout_2:
				if(isPlayingMode)
					Utils.playFile(FileUtils.getFiftyLangFile(ids[1], getActivity()), getActivity(), new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							
						}
					});
				isCorrect=correctWordIndex==1;
				if(isCorrect){
					relativeLayout2.setBackgroundResource(R.drawable.green_bordered_background_gray);
				}else{
					relativeLayout2.setBackgroundResource(R.drawable.red_bordered_background_gray);
				}
				animate(imageView2, isCorrect?Constants.EXERCISE_CORRECT_SLEEP_TIME:Constants.EXERCISE_INCORRECT_SLEEP_TIME, isCorrect);
				
				break;
				
			case R.id.relative_layout_3:
				if(isPlayingMode)
					Utils.playFile(FileUtils.getFiftyLangFile(ids[2], getActivity()), getActivity(), new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							
						}
					});
				isCorrect=correctWordIndex==2;
				if(isCorrect){
					relativeLayout3.setBackgroundResource(R.drawable.green_bordered_background_gray);
				}else{
					relativeLayout3.setBackgroundResource(R.drawable.red_bordered_background_gray);
				}
				animate(imageView3, isCorrect?Constants.EXERCISE_CORRECT_SLEEP_TIME:Constants.EXERCISE_INCORRECT_SLEEP_TIME, isCorrect);
				
				break;
				
			case R.id.relative_layout_4:
				if(isPlayingMode)
					Utils.playFile(FileUtils.getFiftyLangFile(ids[3], getActivity()), getActivity(), new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							
						}
					});
				isCorrect=correctWordIndex==3;
				if(isCorrect){
					relativeLayout4.setBackgroundResource(R.drawable.green_bordered_background_gray);
				}else{
					relativeLayout4.setBackgroundResource(R.drawable.red_bordered_background_gray);
				}
				animate(imageView4, isCorrect?Constants.EXERCISE_CORRECT_SLEEP_TIME:Constants.EXERCISE_INCORRECT_SLEEP_TIME, isCorrect);
				
				break;
	
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Records the result and blocks taps, then pauses in a background task before showing the next
	 * round, showing the score, or re-enabling the same round after a wrong answer.
	 */
	private final void animate( final ImageView imView,final int delayTime,final boolean isCorrect ){
	    		try {
		    		// Every wrong tap counts, so retries lower the score.
		    		if(isCorrect)
		   				 correctPressed++;
		   			else
		   				inCorrectPressed++;
					isBusy=true;
						new AsyncTask<String, String, String>() {
			    			boolean hasMoreExercise;
						 @Override
						protected String doInBackground(String... arg0) {
							 try {
								 // Start time for the pause; the time spent building the next
								 // round is subtracted from the sleep below.
								 long time=System.currentTimeMillis();
					    	 // A wrong answer leaves currentIndex unchanged, so the same round
					    	 // stays on screen for another try.
					    	 if(isCorrect){
					    		 // Rounds 0 to 9 give ten questions; a correct answer on round 9
					    		 // ends the session without advancing.
					    		 hasMoreExercise=currentIndex<9;
					    		
					    		 if(hasMoreExercise){
						    		 currentIndex++;
					    			String correctId=items.get(currentIndex).index;
									correctData=new String[]{items.get(currentIndex).imageFileName,items.get(currentIndex).soundFileName};
									List<String> incorrectIndexs=new ArrayList<String>();
									while (incorrectIndexs.size()<3) {
										String index=Integer.toString((int)(Math.random()*count+1));
										if(!(index.equals(correctId)) && !incorrectIndexs.contains(index)){
											incorrectIndexs.add(index);
										}
									}
									
									List<String[]> inData=new ArrayList<String[]>();
									for (int i = 0; i < incorrectIndexs.size(); i++) {
										int id=Integer.parseInt(incorrectIndexs.get(i));
										inData.add(new String[]{String.format("alphabet_%s%02da.png", learningLanguageCode,id),String.format("alphabet_%s%02d.mp3", learningLanguageCode,id)});
									}
									
									incorrectData=inData;
					    		 }
					    	 }
					    	 // Keep the feedback visible for at least one second
					    	 time=1000-(System.currentTimeMillis()-time);
								 // Example: if building the next round took 200 ms, the task
								 // sleeps 800 ms.
								 if(time>0)
									 Thread.sleep(time); 
								 
							} catch (Exception e) {
								e.printStackTrace();
							}
					    	
					           return null;
						}
						 
						 @Override
						protected void onPostExecute(String result) {
								
							 try {
								 if(isCorrect){
								     if(hasMoreExercise){
								    	 // A new answer slot is drawn on the UI thread; showWords
								    	 // then clears isBusy.
								    	 correctWordIndex= (int)((incorrectData.size()+1)*Math.random());
								    	 
								    	  showWords();
								     }
								     else{
								    	 // The score uses integer division. With 10 correct and 3
								    	 // wrong taps, 1000 / 13 = 76, shown as "76 / 100".
								    	 showAlertMessage(getActivity(), StringUtils.getStringSessionCompleted(),StringUtils.getStringYourScore(Integer.toString(correctPressed*100/(correctPressed+inCorrectPressed))+" / 100"));
								     }
								    }else isBusy=false;
							} catch (Exception e) {
								e.printStackTrace();
								}
							  }
					    	 
					        }.execute();
	    		} catch (Exception e) {
	    			e.printStackTrace();
				}
		 }
	 
	/**
	 * Closing the dialog with its button also finishes this screen.
	 */
	public void showAlertMessage(Context context, String title, String message) {
		DialogUtils.showAlertMessage(context, title, message, new OnDialogButtonClickListener() {
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				finish();
			}
		});
		
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			// Only this key matters. The title size is rebuilt as the base size times the factor,
			// as in the constructor.
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)){
				float textSize2=((MainActivity)getActivity()).getOtherTextFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1*textSize2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * One round's letter number, kept as a string, and the image and sound file names derived from
	 * it.
	 */
	class ListItem{
		String index,imageFileName,soundFileName;

		public ListItem(String index, String imageFileName, String soundFileName) {
			super();
			this.index = index;
			this.imageFileName = imageFileName;
			this.soundFileName = soundFileName;
		}
	}

}
