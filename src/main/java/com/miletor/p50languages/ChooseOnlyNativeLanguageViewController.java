/*
 * Lets the user pick a native language from a spinner filled from the database, saves it, then
 * opens the menu screen. The constructor scales the labels, wires the save button and starts a
 * background task. That task loads the language rows and reformats some names for their script. It
 * then binds the adapter and preselects the row matching the device locale, switching the animator
 * from the progress child to the content child. Each row is a String array: [0] is passed on as
 * the selected id, [1] is the shown name and [2] is the language code. The adapter, the save
 * handler and the locale lookup all read this one shared list.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;
import com.miletor.utils.lang.ArabicHandler;
import com.miletor.utils.lang.BanglaHandler;
import com.miletor.utils.lang.HindiHandler;
import com.miletor.utils.lang.MarathiHandler;
import com.miletor.utils.lang.TeluguHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChooseOnlyNativeLanguageViewController extends AbstractViewController {
	
	/**
	 * size is textSize5 times the font factor and is the text size of every spinner row; it is
	 * recomputed when the factor preference changes.
	 */
	private float textSize1, textSize3, textSize5, size;
	/**
	 * Starts empty so the adapter reports zero rows until the background load replaces the whole
	 * list.
	 */
	private List<String[]> languages = new ArrayList<String[]>();
	private View rootView;
	private EfficientAdapter adap;
	private ViewAnimator mainViewAnimator;
	private Spinner spinnerNativeLanguage;
	private TextView titleTextView, tvISpeak, progressTextView;
	/**
	 * Defaults to 0 and follows the spinner selection. If save is pressed before the list loads,
	 * get(0) on the empty list throws and the click handler's catch swallows it.
	 */
	private int speakingLanguageIndex;
	/**
	 * Must be assigned before showLanguageSavedAlert runs, because the dialog's button handler
	 * reads it to build the bundle for the menu screen.
	 */
	private String userSelectedLanguageId;

	public ChooseOnlyNativeLanguageViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.choose_only_native_language);
		try{
			textSize1 = ((MainActivity)getActivity()).getTextSize1();
			textSize3 = ((MainActivity)getActivity()).getTextSize3();
			textSize5 = ((MainActivity)getActivity()).getTextSize5();

			float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();

			size = textSize5 * factor;
			rootView = getView();

			mainViewAnimator = (ViewAnimator) rootView.findViewById(R.id.main_view_flipper);
			spinnerNativeLanguage = (Spinner) rootView.findViewById(R.id.spinner_native_language);
			titleTextView = (TextView) rootView.findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
			tvISpeak = (TextView) rootView.findViewById(R.id.tv_i_speak);
			tvISpeak.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
			progressTextView = (TextView) rootView.findViewById(R.id.progress_text_view);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
			
			adap = new EfficientAdapter(getActivity());
			
			rootView.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					try{
						// Typeface, gravity and the stored native code are all derived from the
						// code column [2] of the selected row before the confirmation dialog is
						// shown.
						Utils.setTypeface(Utils.getTypeface(getActivity(), languages.get(speakingLanguageIndex)[2]));
						Utils.setGravity(getActivity(), languages.get(speakingLanguageIndex)[2]);
						Utils.setUserNativeLanguageCode(languages.get(speakingLanguageIndex)[2]);
						userSelectedLanguageId = languages.get(speakingLanguageIndex)[0];
						showLanguageSavedAlert();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
			
			// onPreExecute shows the progress child (0). doInBackground does the database work off
			// the UI thread. onPostExecute runs back on the UI thread to bind the views.
			new AsyncTask<String, String, String>() {
				@Override
				protected void onPreExecute() {
					mainViewAnimator.setDisplayedChild(0);
				}
				
				@Override
				protected String doInBackground(String... params) {
					try{
						// The spinner only receives the adapter in onPostExecute, so no rows are
						// drawn while this list is being replaced and rewritten.
						languages = DatabaseAccessor.getLanguageList();
						//format some special languages
						for(int i=0; i<languages.size(); i++){
							// FA and AR share the Arabic formatter; rows with any other code keep
							// their name unchanged. Only the name [1] is rewritten, so [2] still
							// matches locale codes and flag resource names.
							if("FA".equals(languages.get(i)[2]) || 
							   "AR".equals(languages.get(i)[2])){
								languages.get(i)[1] = ArabicHandler.formatArabic(languages.get(i)[1]);
							}else if("HI".equals(languages.get(i)[2])){
								languages.get(i)[1] = HindiHandler.formatHindi(languages.get(i)[1]);
							}else if("BN".equals(languages.get(i)[2])){
								languages.get(i)[1] = BanglaHandler.formatBangla(languages.get(i)[1]);
							}else if("MR".equals(languages.get(i)[2])){
								languages.get(i)[1] = MarathiHandler.formatMarathi(languages.get(i)[1]);
							}else if("TE".equals(languages.get(i)[2])){
								languages.get(i)[1] = TeluguHandler.format(languages.get(i)[1]);
							}
						}
					}catch(Exception ex){
						// After a failure, languages may still be the empty list or only partly
						// formatted. onPostExecute runs anyway and shows whatever is there.
						ex.printStackTrace();
					}
					return null;
				}

				protected void onPostExecute(String result) {
					try{
						spinnerNativeLanguage.setAdapter(adap);
						spinnerNativeLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
								try{
									speakingLanguageIndex = index;
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
							@Override
							public void onNothingSelected(AdapterView<?> arg0) {/*do nothing*/}
						});
						
						// The loop does not break, so the last row with a matching code wins. With
						// no match, for example locale "sw" and no SW row, row 0 is selected.
						int nativeIndex = -1;
						// getLanguage returns a lower-case code such as "fa", upper-cased here to
						// "FA" to match the stored codes.
						String localeCode = Locale.getDefault().getLanguage().toUpperCase();
						int len = languages.size();
						for(int i=0; i<len; i++){
							if(languages.get(i)[2].equals(localeCode))
								nativeIndex = i;
						}
						
						if(nativeIndex != -1)
							spinnerNativeLanguage.setSelection(nativeIndex);
						else spinnerNativeLanguage.setSelection(0);
						
						// Switching to child 1 hides the progress text only after the adapter and
						// selection are in place.
						mainViewAnimator.setDisplayedChild(1);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}.execute();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try{
			// Only this exact key triggers rescaling; all other preference changes are ignored.
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)){
				float factor = ((MainActivity)getActivity()).getOtherTextFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
				tvISpeak.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
				progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
				size = textSize5 * factor;
				// Forces the spinner to call getView again so each row picks up the new size.
				adap.notifyDataSetChanged();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * The dialog button dismisses the dialog, then replaces the whole controller stack with the
	 * menu screen, passing the saved id under SELECTED_LANGUAGE_ID.
	 */
	private void showLanguageSavedAlert(){
		try {
			DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringLanguageSelectionSaved(), new DialogUtils.OnDialogButtonClickListener() {
				@Override
				public void onClick(Dialog dialog) {
					dialog.dismiss();
					try {
						Bundle data = new Bundle();
						data.putString("SELECTED_LANGUAGE_ID", userSelectedLanguageId);
						pushViewControllerClearingAll(new Menu1ViewController(getTabRootManager(), data));
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads the outer languages list directly rather than holding its own copy, so the list
	 * reassigned in the background task is what it shows.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable  {

        private LayoutInflater mInflater;
        private Context context;

        public EfficientAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
			// A recycled row already carries its ViewHolder as a tag, so findViewById runs only
			// when a new row is inflated.
			if (convertView == null) {
                convertView = mInflater.inflate(R.layout.lan_list_content, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView)convertView.findViewById(R.id.flag_image);
                holder.languageCode = (TextView) convertView.findViewById(R.id.language_code_label);
                holder.languageName = (TextView) convertView.findViewById(R.id.language_label);
                convertView.setTag(holder);
            } else {/* Get the ViewHolder back to get fast access to the TextViews. */
                holder = (ViewHolder) convertView.getTag();
            }
			
			// The flag is a raw resource named by the lower-case code, for example "FA" becomes
			// "fa". It is looked up in the package of this adapter class. When no resource
			// matches, id is 0 and the image view is left untouched.
			String filename = languages.get(position)[2].toLowerCase();
    		int id = context.getResources().getIdentifier(filename, "raw", getClass().getPackage().getName());
    		if(id != 0){
    			holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), id));
    		}
			// The typeface is chosen per row from its code, so each name renders in a font suited
			// to its own script.
			holder.languageName.setTypeface(Utils.getTypeface(context, languages.get(position)[2]));
			holder.languageCode.setText(languages.get(position)[2]);
			holder.languageName.setText(languages.get(position)[1]);
			
			Utils.initListItemBackground(convertView, position, languages.size(), false);
			// Size is applied on every bind so recycled rows also reflect the latest font factor.
			holder.languageCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			holder.languageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView imageView;
			TextView languageCode, languageName;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; selection is tracked by position through onItemSelected
			// instead.
			return 0;
		}

		@Override
		public int getCount() {
			// Returns 0 when the list is null, so the spinner shows no rows instead of throwing.
			return languages != null ? languages.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			// The item is the display name [1], not the whole row array.
			return languages != null ? languages.get(i)[1] : null;
		}
	}

}
