/*
 * Shows a screen where the user picks a native language from a spinner. A background task loads
 * the language list from the database and reformats the names for several scripts. It then
 * attaches the adapter and preselects the phone's language, or English or Spanish as a fallback.
 * Saving stores the typeface, gravity and native code through Utils, shows a confirmation, and
 * then replaces the whole stack with Menu1ViewController and sends two analytics events. The
 * `languages` list is shared by the background task, the adapter and the save handler, and `size`
 * is recomputed whenever the font factor preference changes.
 */
package com.miletor.viewcontrollers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.p50languages.MainActivity;
import com.miletor.p50languages.Menu1ViewController;
import com.miletor.p50languages.R;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.DownloadInfo;
import com.miletor.utils.ImageUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.lang.ArabicHandler;
import com.miletor.utils.lang.BanglaHandler;
import com.miletor.utils.lang.HebrewHandler;
import com.miletor.utils.lang.HindiHandler;
import com.miletor.utils.lang.MarathiHandler;
import com.miletor.utils.lang.TeluguHandler;
import com.miletor.utils.lang.UrduHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ChooseNativeLanguageViewController extends AbstractViewController{

	private Spinner spinnerNativeLanguage;
	/**
	 * Starts empty so the adapter reports zero rows until the background task replaces the list;
	 * each entry is a String[] indexed as noted in the save handler.
	 */
	private List<String[]> languages = new ArrayList<String[]>();
	private TextView titleTextView;
	private TextView tvISpeak;
	private Button buttonSave;
	private Button buttonUserManagement;
	/**
	 * Position in `languages` of the current spinner choice; it stays 0 until the spinner reports
	 * a selection, so a save before that uses the first row.
	 */
	private int speakingLanguageIndex;
	/**
	 * Filled only when Save is pressed and read later by the confirmation dialog callback, so it
	 * must be assigned before showLanguageSavedAlert runs.
	 */
	private String userSelectedLanguageId;
	private View mainView;
	private View mainViewContainer;
	private ImageView ivBannerLogo;
	
	private EfficientAdapter adap;
	
	private float textSize3;
	/**
	 * Pixel text size for the spinner rows, computed as textSize5 times the font factor; the
	 * adapter reads it on every getView.
	 */
	private float size;
	private float textSize5;

	public ChooseNativeLanguageViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.rd_choose_learning_and_native_language);
		
		try {
			textSize3=getActivity().getTextSize3();
			textSize5=getActivity().getTextSize5();
			float factor=getActivity().getOtherTextFontSizeFactor();
			// Example: textSize5 24 and factor 1.5 give rows drawn at 36 px.
			size=textSize5*factor;
			mainView = findViewById(R.id.main_view);
			mainViewContainer = findViewById(R.id.main_view_container);
			spinnerNativeLanguage = (Spinner) findViewById(R.id.spinner_native_language);
			
			ivBannerLogo = (ImageView) findViewById(R.id.iv_banner_logo);
			// The banner weight is 35 in landscape and 70 in portrait; any other orientation keeps
			// the layout's own weight, and a failure here leaves the banner as inflated without
			// stopping the constructor.
			try {
				Configuration config = getActivity().getResources().getConfiguration();
				LinearLayout.LayoutParams ivBannerLogoLayoutParam = 
						(android.widget.LinearLayout.LayoutParams) ivBannerLogo.getLayoutParams();
				if( config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					ivBannerLogoLayoutParam.weight=35.0f;
					ivBannerLogo.setLayoutParams(ivBannerLogoLayoutParam);
				} else if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
					ivBannerLogoLayoutParam.weight=70.0f;
					ivBannerLogo.setLayoutParams(ivBannerLogoLayoutParam);
				}
			} catch (Exception e) {
			}
			
			titleTextView = (TextView) findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3*factor);
			
			tvISpeak = (TextView)findViewById(R.id.tv_i_speak);
			tvISpeak.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3*factor);
			
			View llIWantToLearn=findViewById(R.id.spinner_learning_language);
			// Only the native-language half of the shared layout is used, so the learning-language
			// spinner and its label are hidden.
			llIWantToLearn.setVisibility(View.GONE);
			(findViewById(R.id.tv_i_want_to_learn)).setVisibility(View.GONE);
			
			buttonSave = (Button) findViewById(R.id.button_save);
			buttonUserManagement = (Button) findViewById(R.id.button_user_management);
			// A license for "ALL" hides the account button; otherwise its label depends on the
			// stored activation flag, which defaults to false when absent. onResume repeats this
			// so the label follows a login or logout made on the pushed screen.
			if(getActivity().isLicensed("ALL")) {
				buttonUserManagement.setVisibility(View.GONE);
			} else {
				buttonUserManagement.setVisibility(View.VISIBLE);
				boolean isActivated=getSharedPreferences().getBoolean("KEY_IS_ACTIVATED ", false);
				if(isActivated) {
					buttonUserManagement.setText(getString(R.string.log_out));
				} else {
					buttonUserManagement.setText(getString(R.string.login_to_get_it_free));
				}
			}
			
			// Created now but attached only in onPostExecute, after `languages` has been loaded
			// and formatted.
			adap=new EfficientAdapter(getActivity());
			
			buttonSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						//show the language selection and continue to main menu
						/**
						 * [0] == id
						 * [1] == name
						 * [2] == code
						 */
						Utils.setTypeface(Utils.getTypeface(getActivity(),languages.get(speakingLanguageIndex)[2]));
						Utils.setGravity(getActivity(),languages.get(speakingLanguageIndex)[2]);
						Utils.setUserNativeLanguageCode(languages.get(speakingLanguageIndex)[2]);
						
						
						userSelectedLanguageId = languages.get(speakingLanguageIndex)[0];
						String nativeLanguageCode = languages.get(speakingLanguageIndex)[2];
						showLanguageSavedAlert(nativeLanguageCode);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			buttonUserManagement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						pushViewController(new UserManagementMenuViewController(getTabRootManager()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Posted so it runs after layout, when the button has a real height. Example: height
			// 120 and precent 50 give h = 60, so the icon is scaled to 60 by 60; a precent of 0 or
			// less adds no icon.
			buttonSave.post(new Runnable() {
	            @Override
	            public void run() {
	            	int precent=getResources().getInteger(R.integer.button_drawable_precent);
	            	if(precent>0){
	            		int h=buttonSave.getHeight()*precent/100;
	    				BitmapDrawable bd=new BitmapDrawable(ImageUtils.getResizeImage(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_save_language), h, h));
	    				buttonSave.setCompoundDrawablesWithIntrinsicBounds(bd, null, null, null);
	            	}
	            }
	        });
			// Shows a progress dialog, loads and formats the list off the UI thread, then binds
			// the spinner on the UI thread; the dialog is dismissed only at the end of
			// onPostExecute.
			new AsyncTask<String, String, String>() {
				private DialogUtils.SpinnerProgressDialog spinnerProgressDialog;

				protected void onPreExecute() {
					spinnerProgressDialog=DialogUtils.getProgressDialog(getActivity());
					spinnerProgressDialog.show();
				}

				@Override
				protected String doInBackground(String... arg0) {
					
					try {
						languages = getActivity().getDatabaseAccessor().getLanguageList();
						
						// In the mono-lingual build the first entry coded "ALL" becomes the
						// learning language and is removed, so it is never offered as a native
						// language; break stops after one removal, keeping the index loop valid.
						if(Constants.IS_MONO_LINGUAL) {
							for (int i = 0; i < languages.size(); i++) {
								if("ALL".equals(languages.get(i)[2])) {
									Utils.setLearingLanguageCode(languages.get(i)[2]);
									Utils.setLearingLanguageName(languages.get(i)[1]);
									languages.remove(i);
									break;
								}
							}
						}
						
						
						// FA and AR names go through ArabicHandler; UR, HE, HI, BN, MR and TE use
						// their own handlers; every other name is left as loaded. This runs before
						// the adapter is attached, so rows show the formatted text.
						for (int i = 0; i < languages.size(); i++) {
							if(! "FA".equals(languages.get(i)[2]) && ! "AR".equals(languages.get(i)[2])) {
								if("UR".equals(languages.get(i)[2])) {
									languages.get(i)[1]=UrduHandler.formatUrdu2(languages.get(i)[1]);
								} else if("HE".equals(languages.get(i)[2])) {
									languages.get(i)[1]=HebrewHandler.formatHebrew(languages.get(i)[1]);
								} else if("HI".equals(languages.get(i)[2])) {
									languages.get(i)[1]=HindiHandler.formatHindi(languages.get(i)[1]);
								} else if("BN".equals(languages.get(i)[2])) {
									languages.get(i)[1]=BanglaHandler.formatBangla(languages.get(i)[1]);
								} else if("MR".equals(languages.get(i)[2])) {
									languages.get(i)[1]=MarathiHandler.formatMarathi(languages.get(i)[1]);
								} else if("TE".equals(languages.get(i)[2])) {
									languages.get(i)[1]=TeluguHandler.format(languages.get(i)[1]);
								}
							} else {
								languages.get(i)[1]=ArabicHandler.formatArabic(languages.get(i)[1]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						
						spinnerNativeLanguage.setAdapter(adap);
						spinnerNativeLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
								try {
									// Each selection, including the programmatic setSelection
									// below, updates the index that the Save handler reads.
									speakingLanguageIndex = index;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onNothingSelected(AdapterView<?> arg0) {}
						});
						
						
						// The locale's language code is compared ignoring case with the stored
						// codes. Example: a phone set to "de" matches an entry coded "DE" at
						// position 5, so position 5 is selected.
						String phoneLanguage=Locale.getDefault().getLanguage();
						int phoneLanguageIndex =-1;
						// Both fallbacks default to 0, so if neither EN nor ES exists the first
						// row is chosen. When several entries share a code, the last one wins.
						int engIndex=0,espIndex=0;
						for (int i = 0, len=languages.size(); i < len; i++) {
							String languageCode = languages.get(i)[2];
							if("EN".equalsIgnoreCase(languageCode)){
								engIndex=i;
							}else if("ES".equalsIgnoreCase(languageCode)){
								espIndex=i;
							}
							if(phoneLanguage.equalsIgnoreCase(languageCode)) {
								phoneLanguageIndex = i;
							}
						}
						
						if(phoneLanguageIndex != -1) {
							spinnerNativeLanguage.setSelection(phoneLanguageIndex);
						} 
						else {
							// With no locale match, learners of English start on Spanish and
							// everyone else on English.
							if( Constants.LEARNING_LANGUAGE_CODE.equals("EN")) {
								spinnerNativeLanguage.setSelection(espIndex);
							} else {
								spinnerNativeLanguage.setSelection(engIndex);
							}
						}
						// Dismissed only on success; if anything above throws, the catch leaves
						// the progress dialog showing.
						spinnerProgressDialog.dismiss();
						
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
	 * This screen comes from another version, where the activity had the members it calls; here
	 * they are MainActivity's.
	 */
	@Override
	public MainActivity getActivity() {
		// The host activity must be a MainActivity, because the screen relies on its text sizes,
		// license check, database accessor and downloader; any other host fails this cast.
		return (MainActivity) super.getActivity();
	}

	private View findViewById(int id) {
		// Looks up views in this controller's inflated layout rather than in the activity's
		// window.
		return getView().findViewById(id);
	}

	private android.content.res.Resources getResources() {
		return getActivity().getResources();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Runs on every return to this screen, so the button reflects any license or login
			// change made on the user management screen.
			if(getActivity().isLicensed("ALL")) {
				buttonUserManagement.setVisibility(View.GONE);
			} else {
				buttonUserManagement.setVisibility(View.VISIBLE);
				boolean isActivated=getSharedPreferences().getBoolean("KEY_IS_ACTIVATED ", false);
				if(isActivated) {
					buttonUserManagement.setText(getString(R.string.log_out));
				} else {
					buttonUserManagement.setText(getString(R.string.login_to_get_it_free));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Re-applies the same banner weights as the constructor for the new orientation. It then
	 * reloads both container weights from integer resources, so the values chosen for the new
	 * configuration apply.
	 */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		try {
			LinearLayout.LayoutParams ivBannerLogoLayoutParam = 
					(android.widget.LinearLayout.LayoutParams) ivBannerLogo.getLayoutParams();
				 if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					 ivBannerLogoLayoutParam.weight=35.0f;
					 ivBannerLogo.setLayoutParams(ivBannerLogoLayoutParam);
			     } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			    	 ivBannerLogoLayoutParam.weight=70.0f;
			    	 ivBannerLogo.setLayoutParams(ivBannerLogoLayoutParam);
			     }
		        LinearLayout.LayoutParams lp=(android.widget.LinearLayout.LayoutParams) mainViewContainer.getLayoutParams();
					lp.weight=getResources().getInteger(R.integer.choose_language_hori);
					mainViewContainer.setLayoutParams(lp);
					lp=(android.widget.LinearLayout.LayoutParams) mainView.getLayoutParams();
					lp.weight=getResources().getInteger(R.integer.choose_language_verti);
				mainView.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	/**
	 * @param learningLangugaeCode (e.g. EN)
	 */
	@SuppressWarnings("unused")
	private void downloadAndUnzipRequiredLessonFiles(String learningLangugaeCode) {
		try {
			boolean showPremiumPacks = getActivity().isLicensed(learningLangugaeCode);
			boolean isLoggedIn = getSharedPreferences().getBoolean("KEY_IS_ACTIVATED ", false);
			List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
			
			JSONObject jAlphabteInfo = getActivity().getDatabaseAccessor().getAlphabetInfo(learningLangugaeCode);
			// Alphabet images and audio share one folder named after the code, for example
			// "alphabet_DE". Each URL is added only when it is present and non-empty.
			if(jAlphabteInfo != null) {
				String destinationFolderName = String.format(Locale.ENGLISH, "alphabet_%s", learningLangugaeCode);
				String imagesUrl = jAlphabteInfo.optString("imagesUrl");
				String audiosUrl = jAlphabteInfo.optString("audiosUrl");
				if(imagesUrl != null && imagesUrl.length() > 0) {
					DownloadInfo downloadInfo = new DownloadInfo(imagesUrl, destinationFolderName, null,learningLangugaeCode);
					downloadInfos.add(downloadInfo);
				}
				if(audiosUrl != null && audiosUrl.length() > 0) {
					DownloadInfo downloadInfo = new DownloadInfo(audiosUrl, destinationFolderName, null,learningLangugaeCode);
					downloadInfos.add(downloadInfo);
				}
			}
			
			// A license for this language or a logged-in user gets ten sound packs, with %02d
			// giving suffixes 01 through 10 (for example "DE01" to "DE10"); otherwise only packs
			// 01, 04 and 07 are queued.
			if(showPremiumPacks || isLoggedIn) {
				for (int i = 0; i < 10; i++) {
					DownloadInfo downloadInfo = new DownloadInfo(String.format(Locale.ENGLISH,
							"http://www.lessons-host.example/50languages/soundzip/%s%02d.zip", learningLangugaeCode, i + 1),
							"",null,learningLangugaeCode);
					downloadInfos.add(downloadInfo);
				}
			} else {
				{
					DownloadInfo downloadInfo = new DownloadInfo(String.format(Locale.ENGLISH,
							"http://www.lessons-host.example/50languages/soundzip/%s%02d.zip",
							learningLangugaeCode, 1),
							"",null,learningLangugaeCode);
					downloadInfos.add(downloadInfo);
				}
				{
					DownloadInfo downloadInfo = new DownloadInfo(String.format(Locale.ENGLISH,
							"http://www.lessons-host.example/50languages/soundzip/%s%02d.zip",
							learningLangugaeCode, 4),
							"",null,learningLangugaeCode);
					downloadInfos.add(downloadInfo);
				}
				{
					DownloadInfo downloadInfo = new DownloadInfo(String.format(Locale.ENGLISH,
							"http://www.lessons-host.example/50languages/soundzip/%s%02d.zip",
							learningLangugaeCode, 7),
							"",null,learningLangugaeCode);
					downloadInfos.add(downloadInfo);
				}
			}
		//	Vocab Pack Download starts
			DownloadInfo vocabInfo = new DownloadInfo(Constants.getVocabImgUrl(getActivity()),
					"vocab_",
					"KEY_VOCAB_FILES_DOWNLOAD_2","VOCAB");
			downloadInfos.add(vocabInfo);
			
			// The learning language's vocabulary audio gets a folder and key suffixed with its
			// code, so each language is tracked separately.
			DownloadInfo downloadInfo = new DownloadInfo(String.format(Locale.ENGLISH, "http://www.vocab-host.example/50languages/vocabulary/%smp3.zip", learningLangugaeCode),
					learningLangugaeCode+"vocab_",
					"KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2"+learningLangugaeCode,learningLangugaeCode);
			downloadInfos.add(downloadInfo);
			
			String userNativeLangiageCode = Utils.getUserNativeLanguageCode();
			// Native vocabulary audio is queued only once a native code has been set, which the
			// Save handler does through Utils.
			if(userNativeLangiageCode != null) {
				downloadInfo = new DownloadInfo(String.format(Locale.ENGLISH, "http://www.vocab-host.example/50languages/vocabulary/%smp3.zip", userNativeLangiageCode),
						userNativeLangiageCode+"vocab_",
						"KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2"+userNativeLangiageCode,userNativeLangiageCode);
				downloadInfos.add(downloadInfo);
			}
			
			getActivity().downloadAndUnzipFiles(downloadInfos);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		try {
			// Only the font factor key matters here. Both labels and `size` are recomputed from
			// the base sizes kept since construction, and notifyDataSetChanged redraws the spinner
			// rows at the new size.
			if("KEY_FONT_FACTOR_OTHETRS".equals(key)){
				float factor=getActivity().getOtherTextFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3*factor);
				tvISpeak.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3*factor);
				size=textSize5*factor;
				adap.notifyDataSetChanged();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * After dismissing the dialog the main menu is shown.
	 */
	private void showLanguageSavedAlert(final String nativeLanguageCode) {
		try {
			// The main menu opens only after the user presses the dialog button, not when the
			// dialog first appears.
			DialogUtils.showAlertMessage(getActivity(), 
					getString(R.string.language_selection_saved), new DialogUtils.OnDialogButtonClickListener() {
						@Override
						public void onClick(Dialog dialog) {
							dialog.dismiss();
							try {
								Bundle bundle = new Bundle();
								// Menu1ViewController receives the database id of the chosen
								// language under this key.
								bundle.putString("SELECTED_LANGUAGE_ID",userSelectedLanguageId);
								// Clears every controller on the stack, so Back from the menu
								// cannot return to this screen.
								pushViewControllerClearingAll(new Menu1ViewController(getTabRootManager(), bundle));
								
								// Two events share the "languages_native" category, one labelled
								// with the language code and one with its id.
								EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("languages_native",
										nativeLanguageCode,
										null, null).build());
								EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("languages_native",
										userSelectedLanguageId,
										null, null).build());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Feeds the spinner straight from the outer `languages` field, so a replaced or reformatted
	 * list shows up on the next redraw.
	 */
	public class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;
		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context=context;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered; the holder stored as
				// its tag lets later calls skip the child lookups.
				convertView = mInflater.inflate(R.layout.rd_lan_list_content,
						null);

				// Creates a ViewHolder and store references to the child
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.flag_image);
				holder.languageCode = (TextView) convertView
						.findViewById(R.id.language_code_label);
				holder.languageName = (TextView) convertView
						.findViewById(R.id.language_label);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The flag is a raw resource named after the lowercased code, looked up in the
			// context's class package. Example: "DE" looks for raw/de. When none exists the id is
			// 0 and the image view is left unchanged.
			String filename = languages.get(position)[2].toLowerCase();
			int id=context.getResources().getIdentifier(filename, "raw",  context.getClass().getPackage()
					.getName());
			if(id!=0){
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), id));
			}
			
			// Each name is drawn in the typeface that Utils picks for its own code, so every row
			// can use a different font.
			holder.languageName.setTypeface(Utils.getTypeface(context,languages.get(position)[2]));
			
			holder.languageCode
					.setText(languages.get(position)[2]);
			holder.languageName
					.setText(languages.get(position)[1]);
			// Row background depends on the position and the list size, so it is reset on every
			// bind, including for recycled views.
			Utils.initListItemBackground(convertView, position, languages.size(), false);
			holder.languageCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			holder.languageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

			return convertView;
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; selection in this screen relies on the position passed to
			// onItemSelected instead.
			return 0;
		}

		@Override
		public int getCount() {
			return languages!=null ? languages.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the formatted display name, not the whole entry.
			return (languages != null) ?  languages.get(arg0)[1] : null;
		}

		class ViewHolder {
			TextView languageCode;
			TextView languageName;
			ImageView imageView;
		}
	}
	

}
