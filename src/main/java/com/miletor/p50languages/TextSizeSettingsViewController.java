/*
 * Builds a settings screen with three pickers for font-size factors: native-language text,
 * learning-language text and other text. The constructor reads the base pixel sizes and current
 * factors from MainActivity and shows each factor on its picker as ten times its value. It also
 * sizes the screen's own labels from the "other" factor. The picker listeners store the chosen
 * factors in fields, and only the "other" picker resizes the labels live. On destroy, each factor
 * that differs from the activity's value is written to shared preferences, and the tab widget and
 * free orientation are restored.
 */
package com.miletor.p50languages;

import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zalnotor.ui.NumberPicker;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

/**
 * Screen for customizing the font sizes of the app
 */
public class TextSizeSettingsViewController extends AbstractViewController {
    private NumberPicker nativeLangTextFontSizePicker;
    private NumberPicker learningLangTextFontSizePicker;
    private NumberPicker staticTextFontSizePicker;
    private TextView     titleTextView;
    private TextView     nativeLangTextView;
    private TextView     learningLangTextView;
    private TextView     staticTextView;
    /**
     * Base pixel sizes: textSize1 for the title and textSize2 for the three labels. Each is
     * multiplied by the "other" factor before use.
     */
    private float  textSize1;
    private float textSize2;

    private View v;
    /**
     * Factors from 0.5 to 2.0 are held here until onDestroy saves them.
     */
    private float valueNativeLang;
    private float valueLearningLang;
    private float valueStaticText;


    public TextSizeSettingsViewController(AbstractTabRootManager tabRootManager) {
        super(tabRootManager, R.layout.text_size_settings);
     // Any exception during setup is printed and swallowed, so views after the failing step stay
     // unset.
     try{
        getActivity().hideTabWidget();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        v = getView();

        // There are sixteen labels, one for each picker value from 5 to 20. For example, value 12
        // shows "120", meaning factor 1.2.
        String fontFactors[] = {"50","60","70","80","90","100", "110", "120", "130", "140", "150", "160", "170","180", "190", "200"};
        textSize1  = ((MainActivity) getActivity()).getTextSize1();

        textSize2 = ((MainActivity) getActivity()).getTextSize2();

        nativeLangTextFontSizePicker = (NumberPicker) v.findViewById(R.id.native_font_size);
        learningLangTextFontSizePicker = (NumberPicker) v.findViewById(R.id.learning_font_size);
        staticTextFontSizePicker = (NumberPicker) v.findViewById(R.id.other_font_size);
        titleTextView = (TextView) v.findViewById(R.id.title_text_view);
        nativeLangTextView = (TextView)v.findViewById(R.id.native_font_label);
        learningLangTextView = (TextView)v.findViewById(R.id.learning_font_label);
        staticTextView = (TextView)v.findViewById(R.id.other_font_label);
        nativeLangTextView.setText(getString(R.string.native_language_font_size));
        learningLangTextView.setText(getString(R.string.learning_language_font_size));
        staticTextView.setText(getString(R.string.other_lable_font_size));


       // Picker values 5..20 stand for font factors 0.5..2.0
       nativeLangTextFontSizePicker.setRange(5, 20, fontFactors);
       learningLangTextFontSizePicker.setRange(5, 20, fontFactors);
       staticTextFontSizePicker.setRange(5, 20, fontFactors);
      valueNativeLang =((MainActivity) getActivity()).getNativeLangFontSizeFactor();
      valueLearningLang = ((MainActivity) getActivity()).getLearningLangFontSizeFactor();
     valueStaticText = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
              // The labels preview the "other" factor. With factor 1.2 and textSize2 of 30 px,
              // each label is drawn at 36 px.
              titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(valueStaticText * textSize1));
              nativeLangTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(valueStaticText * textSize2));
              learningLangTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(valueStaticText * textSize2));
              staticTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(valueStaticText * textSize2));
              // Each factor is converted to a picker value by multiplying by ten and truncating,
              // so 1.2 becomes 12.
              nativeLangTextFontSizePicker.setCurrent((int)(valueNativeLang*10));
        learningLangTextFontSizePicker.setCurrent((int)(valueLearningLang*10));
        staticTextFontSizePicker.setCurrent((int)(valueStaticText*10));


        nativeLangTextFontSizePicker.setOnChangeListener(new NumberPicker.OnChangedListener() {

			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
              try{
				// The value is only stored, because nothing on this screen uses the native factor.
				valueNativeLang = (float)newVal/10;

				  }catch (Exception e){e.printStackTrace();}
			}
		});

        learningLangTextFontSizePicker.setOnChangeListener(new NumberPicker.OnChangedListener() {

			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {

              try{
					valueLearningLang = (float)newVal/10;
                 }catch (Exception e){e.printStackTrace();}
			}
		});

        staticTextFontSizePicker.setOnChangeListener(new NumberPicker.OnChangedListener() {

			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {

              try{
					// The picker value becomes a factor again (15 becomes 1.5). The title and
					// labels are then resized with the same formulas the constructor uses.
					valueStaticText = (float)newVal/10;
                     titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(valueStaticText * textSize1));
                     nativeLangTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(valueStaticText * textSize2));
                     learningLangTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(valueStaticText * textSize2));
                     staticTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(valueStaticText * textSize2));

                }catch (Exception e){e.printStackTrace();}
			}
		});
     }catch (Exception e){e.printStackTrace();}
    }

    
    @Override
    public void onDestroy() {
    	
        try{
    	getActivity().showTabWidget();
    	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
         // A key is written only when its factor changed, and each write is committed on its own.
         // The other screens watch these same keys in onSharedPreferenceChanged to resize their
         // text.
         if(valueNativeLang !=  ((MainActivity) getActivity()).getNativeLangFontSizeFactor()){
         getSharedPreferences().edit().putFloat("KEY_FONT_FACTOR_NATIVE_LANGUAGE", valueNativeLang).commit();}
    	if(valueLearningLang != ((MainActivity) getActivity()).getLearningLangFontSizeFactor()){
            getSharedPreferences().edit().putFloat("KEY_FONT_FACTOR_LEARNING_LANGUAGE", valueLearningLang).commit();}
    	 if(valueStaticText !=  ((MainActivity) getActivity()).getOtherTextFontSizeFactor()){
    	getSharedPreferences().edit().putFloat("KEY_FONT_FACTOR_OTHETRS",valueStaticText).commit();}

    	
        }catch (Exception e){e.printStackTrace();}
    	// This call sits outside the try, so it runs even if saving the preferences throws.
    	super.onDestroy();
    }
}
