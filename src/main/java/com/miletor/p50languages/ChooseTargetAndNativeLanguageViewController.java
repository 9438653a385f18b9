/*
 * Lets the user pick the language they speak and the language they want to learn from two
 * spinners, which share one adapter over the languages list. The constructor scales text sizes
 * from MainActivity by the font factor and wires the save button. It then starts an AsyncTask that
 * loads and reshapes language names off the UI thread, then attaches the adapter, picks default
 * selections and switches the animator from child 0 to child 1. The spinner listeners record
 * positions that the save button reads. A valid save stores the choices through Utils, then shows
 * a dialog whose button opens Menu1ViewController with the speaking language's id.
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

/**
 * @purpose View controller which prompts the user to choose the
 *          language which user speaks and the language which user wants to learn.
 */
public class ChooseTargetAndNativeLanguageViewController extends AbstractViewController {

	/**
	 * Each row is a String array: index 0 is the id passed on after saving, index 1 the display
	 * name and index 2 the upper-case code compared with "EN", "ES" and the device locale. The
	 * background task replaces this list, and the adapter reads the field on every call, so it
	 * sees the new list.
	 */
	private List<String[]> languages = new ArrayList<>();

	/**
	 * A single adapter serves both spinners, so a position means the same language in each.
	 */
	private EfficientAdapter adap;

	private float textSize1;
	private float textSize3;
	private float textSize5;
	/**
	 * Row text size, kept as textSize5 times the current font factor and read by the adapter on
	 * every bind.
	 */
	private float size;

	/**
	 * Positions into languages set by the spinner listeners; both stay 0 until a listener fires.
	 */
	private int learningLanguageIndex;
	private int speakingLanguageIndex;

	/**
	 * Set on save and read later by the dialog callback in showLanguageSavedAlert.
	 */
	private String userSelectedLanguageId;

	private View v;
	private ViewAnimator mainViewAnimator;
	private Spinner spinnerNativeLanguage, spinnerLearnigLanguage;
	private TextView titleTextView, tvWantToLeanr, tvISpeak, progressTextView;

	public ChooseTargetAndNativeLanguageViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.choose_learning_and_native_language);

		try {
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();

			float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();

			// For example, textSize5 of 20 px with a factor of 1.5 gives rows 30 px text.
			size = textSize5 * factor;

			v = getView();

			mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
			spinnerNativeLanguage = (Spinner) v.findViewById(R.id.spinner_native_language);
			spinnerLearnigLanguage = (Spinner) v.findViewById(R.id.spinner_learning_language);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);

			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);

			tvWantToLeanr = (TextView) v.findViewById(R.id.tv_i_want_to_learn);
			tvISpeak = (TextView) v.findViewById(R.id.tv_i_speak);

			tvWantToLeanr.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
			tvISpeak.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);

			progressTextView = (TextView) v.findViewById(R.id.progress_text_view);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);

			// Created before the list loads; getCount reports 0 until the background task has
			// filled languages.
			adap = new EfficientAdapter(getActivity());

			v.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Both spinners index the same list, so equal positions mean the same
						// language and the user is warned instead.
						if (learningLanguageIndex != speakingLanguageIndex) {
							Utils.setLearingLanguageCode(languages.get(learningLanguageIndex)[2]);
							Utils.setLearingLanguageName(languages.get(learningLanguageIndex)[1]);
							// Typeface, gravity and native code all come from the speaking
							// language, while the learning language contributes only its code and
							// name.
							Utils.setTypeface(Utils.getTypeface(getActivity(), languages.get(speakingLanguageIndex)[2]));
							Utils.setGravity(getActivity(), languages.get(speakingLanguageIndex)[2]);
							Utils.setUserNativeLanguageCode(languages.get(speakingLanguageIndex)[2]);

							// Captured here so the dialog callback, which runs later, can pass it
							// on.
							userSelectedLanguageId = languages.get(speakingLanguageIndex)[0];

							showLanguageSavedAlert();
						} else {
							DialogUtils.showAlertMessage(getActivity(),
									getString(R.string.message_same_spleaking_and_learning_languages),
									new DialogUtils.OnDialogButtonClickListener() {
								@Override
								public void onClick(Dialog dialog) {
									dialog.dismiss();
								}
							});
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			});

			// Shows child 0 while the list loads and child 1 once the spinners are ready.
			new AsyncTask<String, String, String>() {
				@Override
				protected void onPreExecute() {
					mainViewAnimator.setDisplayedChild(0);
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						// Runs off the UI thread and replaces the field with the list from the
						// database.
						languages = DatabaseAccessor.getLanguageList();

						for (int i = 0; i < languages.size(); i++) {
							// FA and AR names go through ArabicHandler, HI, BN, MR and TE through
							// their own handlers, and any other code keeps its name unchanged.
							// Index 1 is overwritten in place, so the adapter shows the reshaped
							// text.
							if (!"FA".equals(languages.get(i)[2]) && !"AR".equals(languages.get(i)[2])) {
								if ("HI".equals(languages.get(i)[2])) {
									languages.get(i)[1] = HindiHandler.formatHindi(languages.get(i)[1]);
								}
								else if ("BN".equals(languages.get(i)[2])) {
									languages.get(i)[1] = BanglaHandler.formatBangla(languages.get(i)[1]);
								}
								else if ("MR".equals(languages.get(i)[2])) {
									languages.get(i)[1] = MarathiHandler.formatMarathi(languages.get(i)[1]);
								}
								else if ("TE".equals(languages.get(i)[2])) {
									languages.get(i)[1] = TeluguHandler.format(languages.get(i)[1]);
								}
							}
							else {
								languages.get(i)[1] = ArabicHandler.formatArabic(languages.get(i)[1]);
							}
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						// Runs on the UI thread after loading, so the adapter is attached only
						// once the list is ready.
						spinnerNativeLanguage.setAdapter(adap);
						spinnerNativeLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								try {
									// arg2 is the selected position, which matches the index in
									// languages.
									speakingLanguageIndex = arg2;
								} catch (Exception exception) {
									exception.printStackTrace();
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});

						spinnerLearnigLanguage.setAdapter(adap);
						spinnerLearnigLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								try {
									learningLanguageIndex = arg2;
								} catch (Exception exception) {
									exception.printStackTrace();
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});

						// For example, a device language of "de" becomes "DE" to match the stored
						// codes.
						String localeCode = Locale.getDefault().getLanguage().toUpperCase();

						int clientLanguageIndex = -1;
						int engIndex = 0;
						int espIndex = 0;
						int len = languages.size();
						// A single pass records the EN, ES and locale positions; a missing EN or
						// ES leaves its index at 0.
						for (int i = 0; i < len; i++) {
							if (languages.get(i)[2].equals("EN")) {
								engIndex = i;
							} else if (languages.get(i)[2].equals("ES")) {
								espIndex = i;
							}
							if (languages.get(i)[2].equals(localeCode)) {
								clientLanguageIndex = i;
							}
						}

						// The native spinner defaults to the device language, or to the first row
						// when no code matches.
						if (clientLanguageIndex != -1) {
							spinnerNativeLanguage.setSelection(clientLanguageIndex);
						} else {
							spinnerNativeLanguage.setSelection(0);
						}

						// The learning spinner defaults to English unless the device language is
						// English, then to Spanish. With locale "fr", clientLanguageIndex differs
						// from engIndex and English is chosen; with "en" they are equal and ES is
						// chosen.
						if (clientLanguageIndex != engIndex) {
							spinnerLearnigLanguage.setSelection(engIndex);
						} else {
							spinnerLearnigLanguage.setSelection(espIndex);
						}

						mainViewAnimator.setDisplayedChild(1);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			}.execute();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			// Sizes are rebuilt from the stored base values, so repeated changes of the factor do
			// not compound.
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor);
				tvWantToLeanr.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
				tvISpeak.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);
				progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor);

				size = textSize5 * factor;
				// Rebinds the visible rows so they pick up the new size.
				adap.notifyDataSetChanged();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Reads the outer controller's languages and size fields directly and keeps no copy of its
	 * own.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated only when no recycled view is given; its child views are
			// cached in a ViewHolder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lan_list_content, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.flag_image);
				holder.languageCode = (TextView) convertView.findViewById(R.id.language_code_label);
				holder.languageName = (TextView) convertView.findViewById(R.id.language_label);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The flag is looked up in raw resources by lower-case code, for example "FR" to "fr",
			// in this class's package. getIdentifier returns 0 when no such resource exists, and
			// then no bitmap is set.
			String fileName = languages.get(position)[2].toLowerCase();
			int resId = context.getResources().getIdentifier(fileName, "raw", getClass().getPackage().getName());

			if(resId != 0){
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
			}

			// Each name uses the typeface for its own code, so it renders in its own script.
			holder.languageName.setTypeface(Utils.getTypeface(context, languages.get(position)[2]));
			holder.languageCode.setText(languages.get(position)[2]);
			holder.languageName.setText(languages.get(position)[1]);
			Utils.initListItemBackground(convertView, position, languages.size(), false);

			holder.languageCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			holder.languageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; selection is tracked by position.
			return 0;
		}

		class ViewHolder {
			TextView languageName, languageCode;
			ImageView imageView;
		}

		@Override
		public int getCount() {
			return languages != null ? languages.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the display name at index 1.
			return languages != null ? languages.get(position)[1] : null;
		}

		@Override
		public Filter getFilter() {
			return null;
		}
	}

	/**
	 * Shows the saved message; its button dismisses the dialog, then pushes Menu1ViewController
	 * with the saved id under "SELECTED_LANGUAGE_ID".
	 */
	private void showLanguageSavedAlert() {
		try {
			DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringLanguageSelectionSaved(),
					new DialogUtils.OnDialogButtonClickListener() {
				@Override
				public void onClick(Dialog d) {
					d.dismiss();

					try {
						Bundle bundle = new Bundle();
						bundle.putString("SELECTED_LANGUAGE_ID", userSelectedLanguageId);
						pushViewControllerClearingAll(new Menu1ViewController(getTabRootManager(), bundle));
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			});
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
