/*
 * Builds the settings screen for the catch-the-word game and keeps its controls in step with
 * shared preferences. The constructor fills its views from the layout given to the superclass. It
 * reads each stored value, falling back to a default, and shows it in a spinner, checkbox or seek
 * bar. It then attaches listeners that write changes back with commit. Display mode, language and
 * sound are saved as soon as they change, while the round count is saved only when the save button
 * is pressed, using the number shown in its label. Text sizes are base pixel sizes scaled by a
 * font factor, set at construction and set again when that factor's preference key changes.
 */
package com.miletor.p50languages;

import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

/**
 * Holds the key names, defaults and bounds of the game's stored settings; the spinners store their
 * selected position directly, so the SHOW_ and THE_LANGUAGE_ constants must match the order of the
 * option strings built in the constructor.
 */
public class CatchTheWordPreferencesViewController extends AbstractViewController {
	/**
	 * Bounds of the round seek bar: the labels show 3 and 10, and the bar spans 10 * (10 - 3) = 70
	 * progress units.
	 */
	public static final int MINIMUM_NUMBER_OF_ROUNDS = 3;
	public static final int MAXIMUM_NUMBER_OF_ROUNDS = 10;
	public static final int MAXIMUM_NUMBER_OF_OPTIONS = 4;
	public static final int MINIMUM_NUMBER_OF_OPTIONS = 2;
	public static final String NUMBER_OF_ROUNDS_KEY = "KEY_CATCH_THE_WORD_NUMBER_OF_ROUNDS_KEY";
	public static final String KEY_CATCH_THE_WORD_LANGUAGE_OPTIONS = "KEY_CATCH_THE_WORD_LANGUAGE_OPTIONS";
	public static final String KEY_CATCH_THE_WORD_TOP_VIEW_OPTIONS = "KEY_CATCH_THE_WORD_TOP_VIEW_OPTIONS";
	public static final String KEY_CATCH_THE_WORD_SOUND_OPTION = "KEY_CATCH_THE_WORD_SOUND_OPTION";
	/**
	 * Positions in the display spinner's option array, in the order image and text, image only,
	 * text only; reordering those strings changes what each stored value means.
	 */
	public static final int SHOW_BOTH_IMAGE_AND_TEXT = 0;
	public static final int SHOW_ONLY_IMAGE = 1;
	public static final int SHOW_ONLY_TEXT = 2;
	public static final int DEFAULT_THE_WORD_TOP_VIEW_OPTION = 0;
	/**
	 * Positions in the language spinner, matching the order of its two option strings.
	 */
	public static final int THE_LANGUAGE_I_LEARN = 0;
	public static final int THE_LANGUAGE_I_SPEAK = 1;
	public static final boolean DEFAULT_CATCH_THE_WORD_SOUND_OPTION = true;
	public static final int DEFAULT_LANGUAGE = 0;
	public static final int DEFAULT_NUMBER_OF_ROUNDS = 5;
	public static final int DEFAULT_NUMBER_OF_OPTIONS = 3;
	/**
	 * Base pixel sizes read once from MainActivity; every setTextSize call multiplies them by the
	 * current font factor and passes COMPLEX_UNIT_PX, so no density scaling is added.
	 */
	private float textSize1;
	private float textSize2;
	private float textSize6;
	private float textSizeButtonDefault;
	private float textSizeTextViewDefault;
	private View v;
	private CatchTheWordViewController ctwvc;
	private TextView titleTextView;
	private TextView showingOptionTitle;
	private TextView languageOptionTitle;
	private TextView numberOfRoundTitle;
	private TextView tvEnableSound;
	private Spinner spinnerShowingOption;
	/**
	 * Last stored display index, compared in the listener to skip writing a value that is already
	 * saved.
	 */
	private int currentOption;
	private Spinner spinnerLanguageOption;
	private int currentLanguage;
	private CheckBox checkboxEnableSound;
	/**
	 * Sound setting read at construction; later checkbox changes go straight to preferences and do
	 * not update this field.
	 */
	private boolean isSoundEnable;
	private SeekBar seekBarNumberOfRounds;
	private TextView currentValueNumberOfRounds;
	private TextView minValueNumberOfRounds;
	private TextView maxValueNumberOfRounds;
	/**
	 * Round count read at construction and used only to place the seek bar; saving a new count
	 * does not update it.
	 */
	private int numberOfRounds;
	private Button buttonNumberOfRounds;
	/**
	 * Rounds per seek-bar notch: progress is divided by 10 times this value to get notches, so
	 * with 1 each notch is 10 progress units and one round.
	 */
	private int numberOfRoundsStepSize = 1;

	public CatchTheWordPreferencesViewController(
			AbstractTabRootManager abstractTabRootManager,
			CatchTheWordViewController ctwvc) {
		super(abstractTabRootManager, R.layout.catch_the_word_settings);
		// An exception at any step prints its trace and leaves every later control unset,
		// including its listener.
		try {
			this.ctwvc = ctwvc;

			// These casts require the hosting activity to be MainActivity.
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize2 = ((MainActivity) getActivity()).getTextSize2();
			textSize6 = ((MainActivity) getActivity()).getTextSize6();
			textSizeButtonDefault = ((MainActivity) getActivity())
					.getTextSizeButtonDefault();
			textSizeTextViewDefault = ((MainActivity) getActivity())
					.getTextSizeTextViewDefault();
			float factor = ((MainActivity) getActivity())
					.getOtherTextFontSizeFactor();

			v = getView();

			titleTextView = (TextView) v.findViewById(R.id.title_text_view);

			showingOptionTitle = (TextView) v
					.findViewById(R.id.tv_falling_view_option);
			languageOptionTitle = (TextView) v
					.findViewById(R.id.tv_language_option);
			numberOfRoundTitle = (TextView) v
					.findViewById(R.id.label_number_of_rounds);
			tvEnableSound = (TextView) v.findViewById(R.id.tv_enable_sound);

			spinnerShowingOption = (Spinner) v
					.findViewById(R.id.spinner_falling_view_option);
			currentOption = getSharedPreferences().getInt(
					KEY_CATCH_THE_WORD_TOP_VIEW_OPTIONS,
					DEFAULT_THE_WORD_TOP_VIEW_OPTION);
			String[] options = { getString(R.string.show_image_and_text),
					getString(R.string.show_only_image),
					getString(R.string.show_only_text) };
			ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_item, options);
			aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerShowingOption.setAdapter(aa);
			// The adapter is set first so the stored index refers to an existing item.
			spinnerShowingOption.setSelection(currentOption);
			spinnerShowingOption
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int index, long arg3) {
							try {
								// Skips the write when the index equals the stored one, as in the
								// callback a spinner delivers for its initial selection.
								if (index != currentOption) {
									currentOption = index;
									getSharedPreferences().edit()
											.putInt(KEY_CATCH_THE_WORD_TOP_VIEW_OPTIONS, index)
											.commit();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}

					});

			spinnerLanguageOption = (Spinner) v
					.findViewById(R.id.spinner_language_option);
			currentLanguage = getSharedPreferences().getInt(
					KEY_CATCH_THE_WORD_LANGUAGE_OPTIONS, DEFAULT_LANGUAGE);
			String[] options1 = { getString(R.string.the_language_i_learn),
					getString(R.string.the_language_i_speak) };
			ArrayAdapter<String> aa1 = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_item, options1);
			aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerLanguageOption.setAdapter(aa1);
			spinnerLanguageOption.setSelection(currentLanguage);
			spinnerLanguageOption
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int index, long arg3) {
							try {
								if (index != currentLanguage) {
									currentLanguage = index;
									getSharedPreferences().edit()
											.putInt(KEY_CATCH_THE_WORD_LANGUAGE_OPTIONS, index)
											.commit();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}

					});

			checkboxEnableSound = (CheckBox) v
					.findViewById(R.id.checkbox_enable_sound);
			isSoundEnable = getSharedPreferences().getBoolean(
					KEY_CATCH_THE_WORD_SOUND_OPTION,
					DEFAULT_CATCH_THE_WORD_SOUND_OPTION);
			// Set before the listener is attached, so restoring the stored value does not trigger
			// a write.
			checkboxEnableSound.setChecked(isSoundEnable);
			checkboxEnableSound
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton compoundbutton, boolean isChecked) {
							// Writes on every toggle, without comparing against the value read at
							// construction.
							getSharedPreferences().edit()
									.putBoolean(KEY_CATCH_THE_WORD_SOUND_OPTION, isChecked)
									.commit();
						}

					});

			seekBarNumberOfRounds = (SeekBar) v
					.findViewById(R.id.seek_bar_number_of_rounds);
			currentValueNumberOfRounds = (TextView) v
					.findViewById(R.id.current_value_number_of_rounds);
			minValueNumberOfRounds = (TextView) v
					.findViewById(R.id.min_value_number_of_rounds);
			maxValueNumberOfRounds = (TextView) v
					.findViewById(R.id.max_value_number_of_rounds);
			numberOfRounds = getSharedPreferences().getInt(NUMBER_OF_ROUNDS_KEY,
					DEFAULT_NUMBER_OF_ROUNDS);
			minValueNumberOfRounds.setText(Integer
					.toString(MINIMUM_NUMBER_OF_ROUNDS));
			maxValueNumberOfRounds.setText(Integer
					.toString(MAXIMUM_NUMBER_OF_ROUNDS));
			currentValueNumberOfRounds
					.setText(Integer.toString(numberOfRounds));
			// Each round above the minimum spans 10 progress units
			seekBarNumberOfRounds
					.setMax(10 * (MAXIMUM_NUMBER_OF_ROUNDS - MINIMUM_NUMBER_OF_ROUNDS));
			// The default of 5 rounds maps to progress 10 * (5 - 3) = 20.
			seekBarNumberOfRounds.setProgress(10 * (numberOfRounds - MINIMUM_NUMBER_OF_ROUNDS));
			seekBarNumberOfRounds
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onProgressChanged(SeekBar seekbar,
								int progress, boolean fromUser) {
							// Rounds the progress to the nearest notch and adds the minimum.
							// Progress 34 gives round(3.4) = 3, shown as 6 rounds, and progress 35
							// gives round(3.5) = 4, shown as 7. Only the label changes; nothing is
							// saved here.
							int num = numberOfRoundsStepSize
									* (Math.round(progress / (numberOfRoundsStepSize * 10.0f)));
							currentValueNumberOfRounds.setText(Integer
									.toString(num + MINIMUM_NUMBER_OF_ROUNDS));
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekbar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekbar) {
							int num = numberOfRoundsStepSize
									* (Math
											.round(seekbar.getProgress()
													/ (numberOfRoundsStepSize * 10.0f)));
							// Snaps the thumb onto its notch, so 34 becomes 30; the resulting
							// progress change runs onProgressChanged again, which shows the same
							// number.
							seekbar.setProgress(num * 10);
						}

					});

			buttonNumberOfRounds = (Button) v
					.findViewById(R.id.button_save_number_of_rounds);
			buttonNumberOfRounds
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Saves the number parsed from the label, so the stored count is
							// whatever onProgressChanged last displayed, with the minimum already
							// added.
							getSharedPreferences()
									.edit()
									.putInt(NUMBER_OF_ROUNDS_KEY,
											Integer.parseInt(currentValueNumberOfRounds
													.getText().toString()))
									.commit();
						}

					});

			// The title uses textSize1, the section labels textSize2 and the current round count
			// textSize6, each times the factor.
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
					* factor);
			showingOptionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2
					* factor);
			languageOptionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSize2 * factor);
			tvEnableSound.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2
					* factor);
			numberOfRoundTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSize2 * factor);

			currentValueNumberOfRounds.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSize6 * factor);
			minValueNumberOfRounds.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSizeTextViewDefault * factor);
			maxValueNumberOfRounds.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSizeTextViewDefault * factor);

			buttonNumberOfRounds.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSizeButtonDefault * factor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Resets the game controller passed to the constructor after the superclass teardown; a
		// failure there is only printed.
		super.onDestroy();
		try {
			ctwvc.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedpreferences,
			String key) {
		try {
			// Only this key triggers a resize. The sizes below repeat those set in the
			// constructor, using the factor read again from MainActivity, so both places must
			// change together.
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				float factor = ((MainActivity) getActivity())
						.getOtherTextFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
						* factor);
				showingOptionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize2 * factor);
				tvEnableSound.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2
						* factor);
				languageOptionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize2 * factor);
				numberOfRoundTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize2 * factor);
				currentValueNumberOfRounds.setTextSize(
						TypedValue.COMPLEX_UNIT_PX, textSize6 * factor);
				minValueNumberOfRounds.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSizeTextViewDefault * factor);
				maxValueNumberOfRounds.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSizeTextViewDefault * factor);
				buttonNumberOfRounds.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSizeButtonDefault * factor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
