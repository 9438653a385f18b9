/*
 * Builds a settings screen with three sliders for the number of images, the number of answer
 * options and a count of seconds, each tied to an integer setting in shared preferences. The
 * constructor reads each stored value or its default, sets the slider range and starting thumb,
 * and wires a save button that writes the label's number back under the matching key. Slider
 * listeners keep the label in step with the thumb and snap the thumb to whole steps on release.
 * Text sizes are the activity's base sizes times a font factor, reapplied when that factor's
 * preference changes. onDestroy stamps the close time into preferences.
 */
package com.miletor.p50languages;

import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

public class GamePreferencesViewController extends AbstractViewController {
	
	/**
	 * Bounds and default for the image count: the slider spans MINIMUM to MAXIMUM, and DEFAULT is
	 * used when the key has never been saved.
	 */
	public static final int MINIMUM_NUMBER_OF_IMAGES = 2;
	public static final int MAXIMUM_NUMBER_OF_IMAGES = 6;
	public static final int DEFAULT_NUMBER_OF_IMAGES = 2;
	public static final String NUMBER_OF_IMAGES_KEY = "NUMBER_OF_IMAGES_KEY";
	
	private SeekBar seekBarNumberOfImages;
	private TextView currentValueNumberOfImages;
	private TextView minValueNumberOfImages;
	private TextView maxValueNumberOfImages;
	
	public static final int MINIMUM_NUMBER_OF_OPTIONS = 2;
	public static final int MAXIMUM_NUMBER_OF_OPTIONS = 4;
	public static final int DEFAULT_NUMBER_OF_OPTIONS = 3;
	public static final String NUMBER_OF_OPTIONS_KEY = "NUMBER_OF_OPTIONS_KEY";
	
	private SeekBar seekBarNumberOfOptions;
	private TextView currentValueNumberOfOptions;
	private TextView minValueNumberOfOptions;
	private TextView maxValueNumberOfOptions;
	
	
	public static final int MINIMUM_NUMBER_OF_SECS = 3;
	public static final int MAXIMUM_NUMBER_OF_SECS = 30;
	public static final int DEFAULT_NUMBER_OF_SECS = 5;
	public static final String NUMBER_OF_SECS_KEY = "NUMBER_OF_SECS_KEY";
	
	private SeekBar seekBarNumberOfSecs;
	private TextView currentValueNumberOfSecs;
	private TextView minValueNumberOfSecs;
	private TextView maxValueNumberOfSecs;
	
	/**
	 * Step sizes in setting units. Images step by 2 from 2 to 6, so only 2, 4 and 6 can be chosen;
	 * options and seconds move by 1.
	 */
	private int numberOfImagesStepSize = 2;
	private int numberOfOptionsStepSize = 1;
	private int numberOfSecsStepSize = 1;
	
	/**
	 * Values loaded from preferences during construction. They set the first label and thumb
	 * position, and neither the listeners nor the save buttons write to them again.
	 */
	private int numberOfImages;
	private int numberOfOptions;
	private int numberOfSecs;

	
	/**
	 * Preference key under which onDestroy writes the current time in milliseconds each time this
	 * screen is destroyed.
	 */
	public static final String PLAY_GAME_SETTING_CHANGED_KEY = "PLAY_GAME_SETTING_CHANGED_KEY";
	
	/**
	 * Base text sizes in pixels, taken from MainActivity. Each is multiplied by the current font
	 * factor whenever sizes are applied.
	 */
	private float textSize1;
	private float textSize3;
	private float textSize4;
	private float textSize6;
	private float textSizeButtonDefault;
	private float textSizeTextViewDefault;
	
    private View v;
    
    private TextView titleTextView;
    private TextView labelNumberOfImages;
    private TextView labelNumberOfOptions;
    private TextView labelNumberOfSecs;
    
    private Button buttonNumberOfImages;
    private Button buttonNumberOfOptions;
    private Button buttonNumberOfSec;
	
    public GamePreferencesViewController(
			AbstractTabRootManager tabRootManager) {
		// Passes the layout resource to the superclass; the code below then looks up every view
		// through getView().
		super(tabRootManager, R.layout.play_game_settings);
		
		// Any exception during setup is printed and the rest of the setup is skipped, which can
		// leave later views without listeners or sizes.
		try{
			textSize1 = ((MainActivity)getActivity()).getTextSize1();
			textSize3 = ((MainActivity)getActivity()).getTextSize3();
			textSize4 = ((MainActivity)getActivity()).getTextSize4();
			textSize6 = ((MainActivity)getActivity()).getTextSize6();
			textSizeButtonDefault = ((MainActivity)getActivity()).getTextSizeButtonDefault();
			textSizeTextViewDefault = ((MainActivity)getActivity()).getTextSizeTextViewDefault();
			float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
			
			v = getView();
			
            seekBarNumberOfImages = (SeekBar) v.findViewById(R.id.seek_bar_number_of_images);
            currentValueNumberOfImages = (TextView) v.findViewById(R.id.current_value_number_of_images);
            minValueNumberOfImages = (TextView) v.findViewById(R.id.min_value_number_of_images);
            maxValueNumberOfImages = (TextView) v.findViewById(R.id.max_value_number_of_images);

            numberOfImages = getSharedPreferences().getInt(NUMBER_OF_IMAGES_KEY, DEFAULT_NUMBER_OF_IMAGES);
            minValueNumberOfImages.setText(Integer.toString(MINIMUM_NUMBER_OF_IMAGES));
            maxValueNumberOfImages.setText(Integer.toString(MAXIMUM_NUMBER_OF_IMAGES));
            currentValueNumberOfImages.setText(Integer.toString(numberOfImages));
            // Slider progress counts tenths of a unit above the minimum. The range 2..6 gives max
            // 40, and a stored value of 4 gives progress (4 - 2) * 10 = 20. The listener is
            // attached after setProgress, so this first position does not rewrite the label.
            seekBarNumberOfImages.setMax((MAXIMUM_NUMBER_OF_IMAGES - MINIMUM_NUMBER_OF_IMAGES) * 10);
            seekBarNumberOfImages.setProgress((numberOfImages - MINIMUM_NUMBER_OF_IMAGES) * 10);
            
            seekBarNumberOfImages.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onStopTrackingTouch(SeekBar  seekBar) {
                    // Rounds the released position to the nearest step. Progress 27 gives round(27
                    // / 20) = 1 step, times 2 = 2 units, and the thumb moves to 20, which the
                    // label shows as 4.
                    int progress = Math.round(seekBar.getProgress() / (10.0f * numberOfImagesStepSize)) * numberOfImagesStepSize;
                    // snap the thumb to the nearest step
                    seekBar.setProgress(progress * 10);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Uses the same rounding as the release handler, so the label shows the value
                    // the thumb will snap to. At progress 27 it shows 2 + 2 = 4, and at 40 it
                    // shows 6.
                    progress = Math.round(progress / (10.0f * numberOfImagesStepSize)) * numberOfImagesStepSize;

                    currentValueNumberOfImages.setText(Integer.toString(progress + MINIMUM_NUMBER_OF_IMAGES));
                }
             });
            
            seekBarNumberOfOptions = (SeekBar) v.findViewById(R.id.seek_bar_number_of_options);
            currentValueNumberOfOptions = (TextView) v.findViewById(R.id.current_value_number_of_options);
            minValueNumberOfOptions = (TextView) v.findViewById(R.id.min_value_number_of_options);
            maxValueNumberOfOptions = (TextView) v.findViewById(R.id.max_value_number_of_options);
            
            numberOfOptions = getSharedPreferences().getInt(NUMBER_OF_OPTIONS_KEY, DEFAULT_NUMBER_OF_OPTIONS);
            minValueNumberOfOptions.setText(Integer.toString(MINIMUM_NUMBER_OF_OPTIONS));
            maxValueNumberOfOptions.setText(Integer.toString(MAXIMUM_NUMBER_OF_OPTIONS));
            currentValueNumberOfOptions.setText(Integer.toString(numberOfOptions));
            // The options range 2..4 gives max 20, and the default of 3 starts the thumb at 10.
            seekBarNumberOfOptions.setMax((MAXIMUM_NUMBER_OF_OPTIONS - MINIMUM_NUMBER_OF_OPTIONS) * 10);
            seekBarNumberOfOptions.setProgress((numberOfOptions - MINIMUM_NUMBER_OF_OPTIONS) * 10);
            
            seekBarNumberOfOptions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onStopTrackingTouch(SeekBar  seekBar) {
                    // With step 1, a release at progress 14 rounds to 1, and the thumb returns to
                    // 10, which is 3 options.
                    int progress = Math.round(seekBar.getProgress() / (10.0f * numberOfOptionsStepSize)) * numberOfOptionsStepSize;
                    // snap the thumb to the nearest step
                    seekBar.setProgress(progress * 10);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    progress = Math.round(progress / (10.0f * numberOfOptionsStepSize)) * numberOfOptionsStepSize;

                    currentValueNumberOfOptions.setText(Integer.toString(progress + MINIMUM_NUMBER_OF_OPTIONS));
                }
             });
            
            seekBarNumberOfSecs = (SeekBar) v.findViewById(R.id.seek_bar_number_of_secs);
            currentValueNumberOfSecs = (TextView) v.findViewById(R.id.current_value_number_of_secs);
            minValueNumberOfSecs = (TextView) v.findViewById(R.id.min_value_number_of_secs);
            maxValueNumberOfSecs = (TextView) v.findViewById(R.id.max_value_number_of_secs);

            numberOfSecs = getSharedPreferences().getInt(NUMBER_OF_SECS_KEY, DEFAULT_NUMBER_OF_SECS);
            minValueNumberOfSecs.setText(Integer.toString(MINIMUM_NUMBER_OF_SECS));
            maxValueNumberOfSecs.setText(Integer.toString(MAXIMUM_NUMBER_OF_SECS));
            currentValueNumberOfSecs.setText(Integer.toString(numberOfSecs));
            // The seconds range 3..30 gives max 270, and the default of 5 starts the thumb at 20.
            seekBarNumberOfSecs.setMax((MAXIMUM_NUMBER_OF_SECS - MINIMUM_NUMBER_OF_SECS) * 10);
            seekBarNumberOfSecs.setProgress((numberOfSecs - MINIMUM_NUMBER_OF_SECS) * 10);
            
            seekBarNumberOfSecs.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onStopTrackingTouch(SeekBar  seekBar) {
                    int progress = Math.round(seekBar.getProgress() / (10.0f * numberOfSecsStepSize)) * numberOfSecsStepSize;
                    // snap the thumb to the nearest step
                    seekBar.setProgress(progress * 10);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Progress 137 rounds to 14, so the label shows 14 + 3 = 17 seconds; on
                    // release the thumb moves to 140.
                    progress = Math.round(progress / (10.0f * numberOfSecsStepSize)) * numberOfSecsStepSize;

                    currentValueNumberOfSecs.setText(Integer.toString(progress + MINIMUM_NUMBER_OF_SECS));
                }
             });
            
            titleTextView = (TextView) v.findViewById(R.id.title_text_view);
            labelNumberOfImages = (TextView) v.findViewById(R.id.label_number_of_images);
            labelNumberOfOptions = (TextView) v.findViewById(R.id.label_number_of_options);
            labelNumberOfSecs = (TextView) v.findViewById(R.id.label_number_of_secs);
            
            buttonNumberOfImages = (Button) v.findViewById(R.id.button_save_number_of_images);
            buttonNumberOfOptions = (Button) v.findViewById(R.id.button_save_number_of_options);
            buttonNumberOfSec = (Button) v.findViewById(R.id.button_save_number_of_secs);
            
            // Sizes are in raw pixels: a base of 40 px with factor 1.5 gives 60 px. Current values
            // use textSize6, and their min and max labels use the default TextView size.
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
            labelNumberOfImages.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
            labelNumberOfOptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
            labelNumberOfSecs.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
            buttonNumberOfImages.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
            buttonNumberOfOptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
            buttonNumberOfSec.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
            currentValueNumberOfImages.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize6 * factor);
            minValueNumberOfImages.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);
            maxValueNumberOfImages.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);
            currentValueNumberOfOptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize6 * factor);
            minValueNumberOfOptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);
            maxValueNumberOfOptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);
            currentValueNumberOfSecs.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize6 * factor);
            minValueNumberOfSecs.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);
            maxValueNumberOfSecs.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);

            buttonNumberOfImages.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
		            // Saves the number shown in the label rather than the slider position, so the
		            // stored value is the rounded value the user sees with the minimum already
		            // added. commit() writes synchronously.
		            getSharedPreferences().
		                    edit().
		                    putInt(NUMBER_OF_IMAGES_KEY, Integer.parseInt(currentValueNumberOfImages.getText().toString())).
		                    commit();
				}
			});
            
            buttonNumberOfOptions.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
		            getSharedPreferences().
		                    edit().
		                    putInt(NUMBER_OF_OPTIONS_KEY, Integer.parseInt(currentValueNumberOfOptions.getText().toString())).
		                    commit();
				}
			});
            
            buttonNumberOfSec.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
		            getSharedPreferences().
		                    edit().
		                    putInt(NUMBER_OF_SECS_KEY, Integer.parseInt(currentValueNumberOfSecs.getText().toString())).
		                    commit();
				}
			});
 				
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    @Override
    public void onDestroy() {
    	try{
	    	// Writes a fresh timestamp, so the stored value differs on every close, and registered
	    	// preference listeners see a change for this key. This happens before
	    	// super.onDestroy().
	    	getSharedPreferences().
            edit().
            putLong(PLAY_GAME_SETTING_CHANGED_KEY, System.currentTimeMillis()).
            commit();
    	}catch(Exception e){
			e.printStackTrace();
		}
    	
		super.onDestroy();
    }
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

		try{
			// Reacts only to the other-text font factor key. It rereads the factor from
			// MainActivity and applies it to the same base sizes the constructor used.
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)){
				float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();

				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
	            labelNumberOfImages.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
	            labelNumberOfOptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
	            labelNumberOfSecs.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize4 * factor);
	            buttonNumberOfImages.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
	            buttonNumberOfOptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
	            buttonNumberOfSec.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeButtonDefault * factor);
	            currentValueNumberOfImages.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize6 * factor);
	            minValueNumberOfImages.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);
	            maxValueNumberOfImages.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);
	            currentValueNumberOfOptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize6 * factor);
	            minValueNumberOfOptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);
	            maxValueNumberOfOptions.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);
	            currentValueNumberOfSecs.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize6 * factor);
	            minValueNumberOfSecs.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);
	            maxValueNumberOfSecs.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTextViewDefault * factor);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
}
