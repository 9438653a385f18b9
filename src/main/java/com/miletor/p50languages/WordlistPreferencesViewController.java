/*
 * Builds the settings screen for the pause duration in seconds. It reads the stored value from
 * shared preferences, fills the min, max and current labels, and sets up a seek bar over the
 * allowed range. Dragging updates the current label in half-second steps, and releasing the thumb
 * snaps it to the nearest step. The save button parses that label back and writes it under the
 * preference key, so what is saved is what the label shows.
 */
package com.miletor.p50languages;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;

import java.text.NumberFormat;

public class WordlistPreferencesViewController extends AbstractViewController{
	
	private View rootView;
	private SeekBar seekBarPauseDuration;
	private TextView currentValuePauseDuration;
	private TextView minValuePauseDuration;
	private TextView maxValuePauseDuration;
	/**
	 * One step is 0.5 s, that is 50 progress units, because both listeners divide progress by 100
	 * times this value.
	 */
	private float pauseDurationStepSize=0.5f;
	private float pauseDuration;
	
	public WordlistPreferencesViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.wordlist_settings);
		// Any failure while wiring the views is only printed, leaving the screen partly set up;
		// for example, findViewById returns null for an id missing from the layout.
		try{
			this.rootView = getView();
			seekBarPauseDuration =(SeekBar)rootView.findViewById(R.id.seek_bar_pause_duration);
			currentValuePauseDuration =(TextView)rootView.findViewById(R.id.current_value_pause_duration);
			minValuePauseDuration = (TextView)rootView.findViewById(R.id.min_value_pause_duration);
			maxValuePauseDuration = (TextView)rootView.findViewById(R.id.max_value_pause_duration);
			pauseDuration=getSharedPreferences().getFloat(PAUSE_DURATION_KEY, DEFAULT_PAUSE_DURATION);
			minValuePauseDuration.setText(String.format(NUMBER_FORMAT, MINIMUM_PAUSE_DURATION));
			maxValuePauseDuration.setText(String.format(NUMBER_FORMAT, MAXIMUM_PAUSE_DURATION));
			currentValuePauseDuration.setText(String.format(NUMBER_FORMAT, pauseDuration));
			
			// progress is measured in hundredths of a second
			seekBarPauseDuration.setMax(Math.round(100*(MAXIMUM_PAUSE_DURATION-MINIMUM_PAUSE_DURATION)));
			// With the default 0.5 s stored, progress starts at 50 out of a maximum of 400.
			seekBarPauseDuration.setProgress(Math.round(100*(pauseDuration-MINIMUM_PAUSE_DURATION)));
			seekBarPauseDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seek) {
					// snap the thumb to the nearest step
					float val=pauseDurationStepSize*Math.round(seek.getProgress()/(pauseDurationStepSize*100));
					seek.setProgress((int)(100*val));
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
					// Dragging to 230 gives 230/50 = 4.6, which rounds to 5 steps, so the label
					// reads 2.5.
					float val=MINIMUM_PAUSE_DURATION+ pauseDurationStepSize*Math.round(value/(pauseDurationStepSize*100));
					currentValuePauseDuration.setText(String.format(NUMBER_FORMAT, MINIMUM_PAUSE_DURATION+val));
				}
			});
			rootView.findViewById(R.id.button_save_pause_duration).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// A parse failure lands in the catch below, so nothing is written and no toast
					// appears.
					try{
						// the displayed value is locale-formatted (a decimal comma, non-Latin digits), so
						// it is parsed with the same locale
						getSharedPreferences().edit().putFloat(PAUSE_DURATION_KEY, NumberFormat.getInstance().parse(currentValuePauseDuration.getText().toString()).floatValue()).commit();
						DialogUtils.showToast(getActivity(), getString(R.string.saved),Toast.LENGTH_LONG);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	private static final String NUMBER_FORMAT="%.1f";
	public static final String PAUSE_DURATION_KEY="PAUSE_DURATION_KEY";
	public static final float MINIMUM_PAUSE_DURATION=0.0f;
	public static final float MAXIMUM_PAUSE_DURATION=4.0f;
	public static final float DEFAULT_PAUSE_DURATION=0.5f;
}
