/*
 * Lets the learner record their own voice and compare it with a lesson's reference audio. The
 * constructor sets up a recorder writing to one named file and shows the top text in the learning
 * language's typeface and the bottom text in the native language's. It wires three buttons meant
 * to be pressed in order: start records, stop ends recording and enables replay, and replay plays
 * the recording followed by the reference clip. processPlayback chains these plays through
 * completion listeners and fetches the reference file first when it is not stored locally.
 */
package com.miletor.p50languages;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.AudioRecorder;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DownloadCompleteListener;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.io.File;

public class SoundAnalyzerViewController extends AbstractViewController {

	/**
	 * File name for the recording, resolved through FileUtils.getFiftyLangFile and handed to
	 * AudioRecorder as an absolute path.
	 */
	public static final String RECORED_FILE_NAME = "output.mp3";
	private float textSize1, textSize4, textSizeButtonDefault;
	private Bundle args;
	/**
	 * Lesson audio index kept as a string from the bundle; it is parsed to an int only when
	 * playback needs the reference file.
	 */
	private String soundFileIndex;
	private File outputFile;
	private AudioRecorder audioRecorder;
	
	private View v;
	private TextView titleTextView, topTextView, botomTextView;
	private Button startButton, stopButton, replayButtom;
	
	public SoundAnalyzerViewController(AbstractTabRootManager tabRootManager, Bundle bundle) {
		super(tabRootManager, R.layout.sound_analyzer);
		try {
			
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize4 = ((MainActivity) getActivity()).getTextSize4();
			textSizeButtonDefault = ((MainActivity) getActivity()).getTextSizeButtonDefault();
			
			float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
		
			// The learning and native factors scale the top and bottom texts apart from the
			// other-text factor used for the title and buttons.
			float factorNative = ((MainActivity) getActivity()).getNativeLangFontSizeFactor();
			float factorLearning = ((MainActivity) getActivity()).getLearningLangFontSizeFactor();
			
			args = bundle;
			v = getView();
			
			titleTextView = (TextView)v.findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
			
			outputFile = FileUtils.getFiftyLangFile(RECORED_FILE_NAME, getActivity());
			audioRecorder = new AudioRecorder(outputFile.getAbsolutePath());
			
			soundFileIndex = args.getString("KEY_SOUND_FILE_INDEX");
			
			topTextView = (TextView)v.findViewById(R.id.top_text_view);
			topTextView.setTypeface(Utils.getTypeface(getActivity(), Utils.getLearingLanguageCode()));
			topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factorLearning);
			topTextView.setText(args.getString("TOP_TEXT"));
			
			botomTextView = (TextView)v.findViewById(R.id.text_view_1);
			botomTextView.setTypeface(Utils.getTypeface(getActivity(), Utils.getUserNativeLanguageCode()));
			botomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factorNative);
			botomTextView.setText(args.getString("BOTTOM_TEXT"));
			
			startButton = (Button)v.findViewById(R.id.start_button);
			stopButton = (Button)v.findViewById(R.id.stop_button);
			replayButtom = (Button)v.findViewById(R.id.replay_button);
			
			startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
			stopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
			replayButtom.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
			
			// Only start is usable at first. Each handler disables its own button before acting
			// and then enables the next step, giving the order start, stop, replay.
			stopButton.setEnabled(false);
			replayButtom.setEnabled(false);
			
			startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						startButton.setEnabled(false);
						audioRecorder.start();
						stopButton.setEnabled(true);
					} //try
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			stopButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {	
						stopButton.setEnabled(false);
						audioRecorder.stop();
						replayButtom.setEnabled(true);
					} //try.
					catch (Exception e) {
						e.printStackTrace();
					}	
				}
			});
			
			// Replay leaves its own button enabled and turns stop off before playing.
			replayButtom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						stopButton.setEnabled(false);
						processPlayback();
					} //try.
					catch (Exception e) {
						e.printStackTrace();
					}				
				}
			});
			
		} //try.
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Plays the recording first; its completion listener then plays the reference clip for
	 * soundFileIndex, so the learner hears both in turn. The inner listener ocl re-enables replay
	 * when the reference clip ends.
	 */
	private void processPlayback(){		
	
		try {
			Utils.playFile(outputFile, getActivity(), new MediaPlayer.OnCompletionListener() {
										
										@Override
										public void onCompletion(MediaPlayer mp) {
											try {																			
												
												final MediaPlayer.OnCompletionListener ocl = new MediaPlayer.OnCompletionListener() {
													
													@Override
													public void onCompletion(MediaPlayer mp) {
														try {
															if(mp != null){															
																replayButtom.setEnabled(true);
															}
														} //try.
														catch (Exception e) {
															e.printStackTrace();
														}
													}
												};
												
												int fIndex = Integer.parseInt(soundFileIndex);
												String fileName = FileUtils.getFileName(fIndex, getActivity());
												final File file = FileUtils.getFiftyLangFile(fileName, getActivity());
												// A zero-length file counts as missing and is
												// downloaded again when online. Without a
												// connection, a toast asks the user to go online and
												// nothing more plays.
												if(file.exists() && file.length() > 0){
													Utils.playFile(file, getActivity(), ocl);										
												}
												else if(Utils.isDeviceOnline(getActivity())) {
													DialogUtils.showToast(getActivity(), 
															String.format(getString(R.string.downloading), getString(R.string.audio_file)), 
															Toast.LENGTH_SHORT);
													
													String url = FileUtils.getLessonFileURL(fIndex); 			
													// After a successful download, the same file object
													// is played with ocl; on failure, a server-down
													// toast is shown instead.
													DownloadCompleteListener dcl = new DownloadCompleteListener() {
														@Override
														public void success() {
															Utils.playFile(file, getActivity(), ocl);	
														}
														@Override
														public void exception(Exception exception) {
															DialogUtils.showToast(getActivity(), 
																	StringUtils.getStringServerDown(), 
																	Toast.LENGTH_LONG);
														}
													};
													FileUtils.downloadFile(getActivity(), file, dcl, url);
												} //online.
												else{
													DialogUtils.showToast(getActivity(), 
															getString(R.string.message_go_online), 
															Toast.LENGTH_LONG);
												} //offline. 
												
											} //try.
											catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
		} //try
		catch (Exception e) {
			e.printStackTrace();
		} //catch
	}
	
	/**
	 * Each font key rescales only the views tied to it: other-text for the title and buttons,
	 * native for the bottom text, learning for the top text.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		try {
			
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)){
				
				float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();			
				
				startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
				stopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
				replayButtom.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
				
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
			}
			else if("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key)){
								
				float factorNative = ((MainActivity) getActivity()).getNativeLangFontSizeFactor();
				botomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factorNative);
						
			}
			else if("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key)){
				
				float factorLearning = ((MainActivity) getActivity()).getLearningLangFontSizeFactor();
				topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factorLearning);
			}
		} //try
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
