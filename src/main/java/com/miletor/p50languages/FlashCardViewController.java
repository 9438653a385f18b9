/*
 * Shows a deck of flash cards one at a time. Each card can reveal extra text on request, be added
 * to or removed from a study plan, and play audio that is downloaded when not cached. The
 * constructor wires views and listeners, then starts a background load; onPostExecute calls
 * showData and switches the animator to child 1. After that, onClick sends each button press to a
 * helper that reads the row at currentIndex. Each row is a String array: slot 0 is an id, slot 1
 * the top text, slots 2 and 3 the texts revealed below, and slot 4 a "0"/"1" study-plan flag that
 * saveData and showData share.
 */
package com.miletor.p50languages;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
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
import com.miletor.utils.DownloadCompleteListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class FlashCardViewController extends AbstractViewController implements View.OnClickListener{


	private ViewAnimator mainViewAnimator;
	private Button prevButton,nextButton,playButton,saveToggleButton;
	private Button showTextButton,showTextPlusButton;
	private TextView titleTextView,topTextView,bottomTextView1,bottomTextView2,progressTextView;
	private View rootView;
	/**
	 * Empty until the background task replaces it wholesale with the database result.
	 */
	private Vector<String[]> flashCardData; 
	private Bundle args;
	/**
	 * Base audio index for this lesson and list; playFile adds currentIndex to pick a card's file.
	 */
	private int fileIndex=0;
	private float textSize1,textSize3,textSize4;

	/**
	 * Position of the shown row; the onClick guards keep it within 0 to size-1.
	 */
	private int currentIndex;

	public FlashCardViewController(AbstractTabRootManager rootManager, Bundle bundle) {
		super(rootManager, R.layout.flash_card);
		// Any setup failure is only printed, so the screen can be left partly wired.
		try{

			textSize1=((MainActivity)getActivity()).getTextSize1();
			textSize3=((MainActivity)getActivity()).getTextSize3();
			textSize4=((MainActivity)getActivity()).getTextSize4();

			float otherTextFontFactor=((MainActivity)getActivity()).getOtherTextFontSizeFactor();

			args=bundle;
			rootView=this.getView();

			mainViewAnimator=(ViewAnimator)rootView.findViewById(R.id.main_view_flipper);
			flashCardData=new Vector<String[]>();
			// Example: LESSON_INDEX 2 and LIST_INDEX 1 give 400 + 20 = 420, so card 3 uses audio
			// index 423. LIST_INDEX defaults to 0 when the bundle lacks it.
			fileIndex=200*args.getInt("LESSON_INDEX")+20*args.getInt("LIST_INDEX",0);
			currentIndex=0;

			prevButton=(Button)rootView.findViewById(R.id.previous_button);
			nextButton=(Button)rootView.findViewById(R.id.next_button);
			playButton=(Button)rootView.findViewById(R.id.play_button);
			saveToggleButton=(Button)rootView.findViewById(R.id.save_toggle_button);
			showTextButton=(Button)rootView.findViewById(R.id.show_text_button);
			showTextPlusButton=(Button)rootView.findViewById(R.id.show_text_plus_button);
			titleTextView=(TextView)rootView.findViewById(R.id.title_text_view);
			topTextView=(TextView)rootView.findViewById(R.id.top_text_view);
			bottomTextView1=(TextView)rootView.findViewById(R.id.text_view_1);
			bottomTextView2=(TextView)rootView.findViewById(R.id.text_view_2);
			progressTextView=(TextView)rootView.findViewById(R.id.progress_text_view);

			// Sizes are raw pixels: a base size times the user's factor. onSharedPreferenceChanged
			// reapplies the same products when a factor changes.
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize1*otherTextFontFactor);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize3*otherTextFontFactor);
			bottomTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize4*((MainActivity)getActivity()).getLearningLangFontSizeFactor());
			topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize4*((MainActivity)getActivity()).getNativeLangFontSizeFactor());

			topTextView.setTypeface(Utils.getTypeface());
			topTextView.setGravity(Utils.getGravity());
			bottomTextView1.setTypeface(Utils.getTypeface(getActivity(),Utils.getLearingLanguageCode()));
			bottomTextView1.setGravity(Utils.getGravity(getActivity(),Utils.getLearingLanguageCode()));


			prevButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			playButton.setOnClickListener(this);
			saveToggleButton.setOnClickListener(this);
			showTextButton.setOnClickListener(this);
			showTextPlusButton.setOnClickListener(this);

			// Database reads run in doInBackground, off the UI thread. View changes happen only in
			// onPreExecute and onPostExecute, which run on the UI thread.
			new AsyncTask<String, String, String>(){

				@Override
				protected void onPreExecute() {
					// Child 0 stays displayed while the rows load; child 1 holds the card views.
					mainViewAnimator.setDisplayedChild(0);
				}

				@Override
				protected String doInBackground(String... params) {
					try{
						flashCardData=DatabaseAccessor.getFlashCardData(
								args.getString("SELECTED_LANGUAGE_ID"),
								DatabaseAccessor.getLanguageId(Utils.getLearingLanguageCode()),
								args.getString("SORT_NO"),
								Utils.getUserNativeLanguageCode(),
								Utils.getLearingLanguageCode());

						// Sets slot 4 to "1" for each row whose id appears in the study plan list,
						// using a nested linear scan that stops at the first match. Rows with no
						// match keep the slot 4 value the accessor returned.
						Vector<String> studyPlanLists=DatabaseAccessor.getStudyPlanLessonDataIds(Utils.getLearingLanguageCode(),
								Utils.getUserNativeLanguageCode());
						for(int i=0;i<flashCardData.size();i++) {
							String lessonDataId=flashCardData.get(i)[0];
							for(int j=0;j<studyPlanLists.size();j++) {
								if(lessonDataId.equals(studyPlanLists.get(j))) {									
									flashCardData.get(i)[4]="1";
									break;
								}
							}
						}
						return null;
					}catch(Exception anyException){
						anyException.printStackTrace();
						return null;
					}
				}
				@Override
				protected void onPostExecute(String result) {
					try{
						showData();
						mainViewAnimator.setDisplayedChild(1);
					}catch(Exception anyException){
						DialogUtils.showToast(getActivity(), anyException.getMessage(), Toast.LENGTH_LONG);	
					}
				};
			}.execute();
		}catch(Exception anyException){
			anyException.printStackTrace();
		}
	}

	@Override
	public void onClick(View view){
		// Previous and Next move only inside the deck, then redraw. The other buttons act on the
		// current row without moving.
		switch (view.getId()) {
		case R.id.previous_button:
			if(currentIndex>0) {
				currentIndex--;
				showData();
			}
			break;
		case R.id.next_button:
			if(currentIndex<flashCardData.size()-1){
				currentIndex++;
				showData();
			}
			break;

		case R.id.play_button:
			playFile(view);
			break;
		case R.id.save_toggle_button:
			saveData();
			break;
		case R.id.show_text_button:
			showText();
			break;

		case R.id.show_text_plus_button:
			showTextPlus();
			break;
		}
	}
	private void showText(){
		// Hiding the button records that slot 2 is already revealed for this card; showData resets
		// this on every move.
		showTextButton.setVisibility(View.INVISIBLE);
		bottomTextView1.setText(flashCardData.get(currentIndex)[2]);
	}
	private void showTextPlus(){
		// Slot 2 is revealed here as well, so both reveal buttons are hidden.
		showTextPlusButton.setVisibility(View.INVISIBLE);
		showTextButton.setVisibility(View.INVISIBLE);
		bottomTextView1.setText(flashCardData.get(currentIndex)[2]);
		bottomTextView2.setText(flashCardData.get(currentIndex)[3]);
	}
	private void saveData(){
		try{
			// The in-memory flag changes before the database call, so showData draws the matching
			// button state when the user comes back to this card. Adding passes slots 2, 1 and 0;
			// removing needs only the id in slot 0.
			if("0".equals(flashCardData.get(currentIndex)[4])){
				flashCardData.get(currentIndex)[4]="1";
				//save it

				DatabaseAccessor.addToStudyPlan(Utils.getLearingLanguageCode(), 
						Utils.getUserNativeLanguageCode(), 
						flashCardData.get(currentIndex)[2],
						flashCardData.get(currentIndex)[1],
						flashCardData.get(currentIndex)[0]);
				saveToggleButton.setBackgroundResource(R.drawable.button_bg_remove_f_study_plan);
			}
			else{
				flashCardData.get(currentIndex)[4]="0";
				//remove it
				DatabaseAccessor.deleteFromStudyPlan(Utils.getLearingLanguageCode(), 
						Utils.getUserNativeLanguageCode(),
						flashCardData.get(currentIndex)[0]);

				saveToggleButton.setBackgroundResource(R.drawable.button_bg_add_to_study_plan);
			}
			
			// Stores the current time in milliseconds after either change.
			Utils.putValue("STUDY_PLAN_DATA_CHANGED_TIME", new Date().getTime());
		}catch(Exception anyException){
			anyException.printStackTrace();
		}
	}
	private void playFile(final View playView){
		try{
			// Stops any audio already playing so clips never overlap.
			Utils.stopPlaying();
			// The button stays disabled until playback completes, or until a failure path
			// (download error, offline, exception) turns it back on.
			playView.setEnabled(false);

			MediaPlayer.OnCompletionListener onCompletionListener=new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					try{
						playView.setEnabled(true);
					}catch(Exception anyException){
						anyException.printStackTrace();
					}
				}
			};
			// Same index for the cached file name and the download URL, so a successful download
			// lands at the path that success() then plays.
			int fIndex=fileIndex+currentIndex;
			String fileName=FileUtils.getFileName(fIndex,getActivity());
			final File file=FileUtils.getFiftyLangFile(fileName,getActivity());
			// A zero-length file counts as missing, so an empty cached file is downloaded again.
			if(file.exists() && file.length()>0){
				Utils.playFile(file,getActivity(),onCompletionListener);
			}else{
				if(Utils.isDeviceOnline(getActivity())){
					DialogUtils.showToast(getActivity(), String.format(getString(R.string.downloading), getString(R.string.audio_file)),Toast.LENGTH_SHORT);
					String fileUrl=FileUtils.getLessonFileURL(fIndex);
					DownloadCompleteListener downloadCompleteListener=new DownloadCompleteListener() {

						@Override
						public void success() {
							Utils.playFile(file,getActivity(),onCompletionListener);
						}
						@Override
						public void exception(Exception anyException) {
							playView.setEnabled(true);
							DialogUtils.showToast(getActivity(),StringUtils.getStringServerDown(), Toast.LENGTH_LONG);
						}
					};
					FileUtils.downloadFile(getActivity(), file,downloadCompleteListener, fileUrl);
				}
				else{
					playView.setEnabled(true);
					DialogUtils.showToast(getActivity(), getString(R.string.message_go_online), Toast.LENGTH_LONG);				
				}
			}
		}catch(Exception anyException){
			playView.setEnabled(true);
			DialogUtils.showToast(getActivity(), anyException.getMessage(), Toast.LENGTH_LONG);				
		}
	}
	private void showData(){
		// Example: currentIndex 2 in a deck of 10 shows "3/10".
		titleTextView.setText(((currentIndex+1)+"/"+flashCardData.size()));
		topTextView.setText(flashCardData.get(currentIndex)[1]);
		// Clears both revealed texts and restores both reveal buttons, so every card starts
		// hidden.
		bottomTextView1.setText("");
		bottomTextView2.setText("");
		showTextPlusButton.setVisibility(View.VISIBLE);
		showTextButton.setVisibility(View.VISIBLE);
		// Previous is hidden on the first card and Next on the last. With a single card, both are
		// hidden.
		if(currentIndex<=0){
			prevButton.setVisibility(View.INVISIBLE);
		}else{
			prevButton.setVisibility(View.VISIBLE);
		}
		if(currentIndex>=flashCardData.size()-1){
			nextButton.setVisibility(View.INVISIBLE);
		}else{
			nextButton.setVisibility(View.VISIBLE);
		}

		if("0".equals(flashCardData.get(currentIndex)[4])){
			//save button
			saveToggleButton.setBackgroundResource(R.drawable.button_bg_add_to_study_plan);

		}else{
			//remove button
			saveToggleButton.setBackgroundResource(R.drawable.button_bg_remove_f_study_plan);
		}
		// Overrides the restore above: the plus button is hidden when slot 3 is null or empty,
		// leaving only the plain reveal button.
		if(flashCardData.get(currentIndex)[3]==null || flashCardData.get(currentIndex)[3].length()<=0){
			showTextPlusButton.setVisibility(View.INVISIBLE);				
		}else{
			showTextPlusButton.setVisibility(View.VISIBLE);
		}


	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try{
			// Each key re-sizes only the views that use that factor, with the same base sizes as
			// the constructor.
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)){
				float factor=((MainActivity)getActivity()).getOtherTextFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize1*factor);
				progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize3*factor);
			}
			else if("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key)){
				topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize4*((MainActivity)getActivity()).getNativeLangFontSizeFactor());
			}
			else if("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key)){
				bottomTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize4*((MainActivity)getActivity()).getLearningLangFontSizeFactor());
			}
		}catch(Exception anyException){
			anyException.printStackTrace();
		}
	}
}
