/*
 * Shows the vocabulary words of one topic as a list where each row has a picture, the word in the
 * learning language and its translation in the user's native language, and can play the word's
 * audio when a row is tapped. The constructor reads font sizes and language codes from
 * MainActivity, wires the sound toggle, then starts a background task. That task loads both
 * languages' word lists from the database and pairs them by index into the shared items vector. On
 * the UI thread it then installs the adapter and switches the animator from its loading child to
 * the list. The adapter reads items, sizes and typefaces from the enclosing controller, so a
 * preference change only updates those fields and asks the adapter to redraw.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Constants;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.utils.db.DatabaseAccessor;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class VocabularyWordsViewController extends AbstractViewController {

	private Bundle args;
	private ListView listView;
	private ViewAnimator mainViewAnimator;
	private View v;
	private EfficientAdapter adap;
	/**
	 * Filled by the background task and read by the adapter, which is created only in
	 * onPostExecute, after loading has finished.
	 */
	private Vector<ListItem> items = new Vector<ListItem>();
	private TextView titleTextView = null;
	private TextView progressTextView;
	private float textSize1, textSize3, textSize5;
	/**
	 * Pixel sizes of the two row labels, each being textSize5 times a per-language factor; for
	 * example a factor of 1.2 with textSize5 of 20 gives 24 px. They are recomputed in
	 * onSharedPreferenceChanged.
	 */
	private float sizeNative, sizeLearning;
	/**
	 * True only when the learning language code is listed in Constants.VOCABULARY_AUDIOS;
	 * isPlayingMode starts with the same value.
	 */
	private boolean isAudioAvailable;
	private Button soundToggleButton;
	private boolean isPlayingMode;
	private String languageCode1;
	private String languageCode2;
	private Typeface typeface1;
	private Typeface typeface2;
	private String soundFileFormat;

	public VocabularyWordsViewController(AbstractTabRootManager manager,
			Bundle bundle) {
		super(manager, R.layout.vocabulary_words);
		try {

			final float factor = ((MainActivity) getActivity())
					.getOtherTextFontSizeFactor();
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			sizeNative = ((MainActivity) getActivity())
					.getNativeLangFontSizeFactor() * textSize5;
			sizeLearning = ((MainActivity) getActivity())
					.getLearningLangFontSizeFactor() * textSize5;
			args = bundle;
			v = getView();
			mainViewAnimator = (ViewAnimator) v
					.findViewById(R.id.main_view_flipper);
			listView = (ListView) v.findViewById(R.id.list_view);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			soundToggleButton = (Button) v.findViewById(R.id.sound_button);
			titleTextView.setText(args.getString("KEY_TOPICS_NAME"));
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					((MainActivity) getActivity())
							.getNativeLangFontSizeFactor() * textSize1);
			progressTextView = (TextView) v
					.findViewById(R.id.progress_text_view);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor
					* textSize3);
			languageCode1 = Utils.getLearingLanguageCode();
			languageCode2 = Utils.getUserNativeLanguageCode();
			isAudioAvailable = Arrays.asList(Constants.VOCABULARY_AUDIOS)
					.contains(languageCode1);
			// Audio name is the learning code, then "vocab_", then the word id zero-padded to four
			// digits; code "DE" with id 7 gives "DEvocab_0007.mp3".
			soundFileFormat = languageCode1 + "vocab_" + "%04d.mp3";
			typeface1 = Utils.getTypeface(getActivity(), languageCode1);
			typeface2 = Utils.getTypeface(getActivity(), languageCode2);

			// Only these native language codes switch the title to the native typeface; any other
			// code keeps the layout's default.
			if ("KA".equals(languageCode2)
					|| "HI".equals(languageCode2)
					|| "AR".equals(languageCode2)
					|| "FA".equals(languageCode2)
					|| "HE".equals(languageCode2)
					|| "MR".equals(languageCode2)
					|| "TE".equals(languageCode2)
					|| "BN".equals(languageCode2)
					|| "TH".equals(languageCode2)) {
				titleTextView.setTypeface(typeface2);
			}

			soundToggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without audio the mode never flips, so isPlayingMode stays false and the
					// user only sees the alert.
					if (isAudioAvailable) {
						isPlayingMode = !isPlayingMode;
						handleMode();
					} else {
						DialogUtils
								.showAlertMessage(
										getActivity(),
										StringUtils
												.getStringSoundWillBeAvailableSoon());
					}
				}
			});

			// Sound mode starts on exactly when audio exists, and handleMode makes the button icon
			// match before any tap.
			isPlayingMode = isAudioAvailable;
			handleMode();

			// onPreExecute shows child 0 (loading), doInBackground fills items off the UI thread,
			// and onPostExecute attaches the adapter and shows child 1 (the list).
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

				@Override
				protected void onPreExecute() {
					mainViewAnimator.setDisplayedChild(0);
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						String topicId = args
								.getString("KEY_TOPICS_ID");

						List<String[]> learningWords = DatabaseAccessor
								.getVocabularyWords(topicId, languageCode1);
						List<String[]> nativeWords = DatabaseAccessor
								.getVocabularyWords(topicId, languageCode2);

						// Rows are paired by index, so the native list needs at least as many
						// entries as the learning list; if it has fewer, get throws, the catch
						// logs it and items keeps the rows added before that point. Column 0 is
						// the word id, 1 the label and 2 the image name.
						for (int i = 0; i < learningWords.size(); i++) {
							items.add(new ListItem(learningWords.get(i)[0], learningWords
									.get(i)[2], learningWords.get(i)[1],
									nativeWords.get(i)[1]));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The result is ignored, so onPostExecute shows the list even when loading
					// failed and items is empty or partial.
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						adap = new EfficientAdapter(getActivity());
						listView.setAdapter(adap);
						mainViewAnimator.setDisplayedChild(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
			task.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the button background reflects the mode; playback itself checks isPlayingMode in
	 * onListItemClick.
	 */
	private void handleMode() {
		try {
			if (isPlayingMode) {
				soundToggleButton.setBackgroundResource(R.drawable.icon_sound_on);
			} else {
				soundToggleButton.setBackgroundResource(R.drawable.icon_sound_off);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One list row: targetLable is the learning-language text, nativeLable its translation, and
	 * wordId a numeric string used to build the audio file name.
	 */
	class ListItem {
		String wordId;
		String imageFileName;
		String targetLable;
		String nativeLable;

		public ListItem(String wordId, String imageFileName,
				String targetLable, String nativeLable) {
			this.wordId = wordId;
			this.imageFileName = imageFileName;
			this.nativeLable = nativeLable;
			this.targetLable = targetLable;
		}
	}

	public class EfficientAdapter extends BaseAdapter implements Filterable {

		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * The number of items in the list is the number of loaded words.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		/**
		 * Returns the learning language label of the word at the given position.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position).targetLable : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, since rows are addressed by position only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;

				// When convertView is not null, we can reuse it directly, there is no
				// need
				// to re-inflate it. We only inflate a new View when the convertView
				// supplied
				// by ListView is null.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.vocabulary_words_content,
							null);

					// Creates a ViewHolder and store references to the child
					// views
					// we want to bind data to.
					holder = new ViewHolder();
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.list_image);
					holder.listLableTop = (TextView) convertView
							.findViewById(R.id.list_label_top);
					holder.listLableBottom = (TextView) convertView
							.findViewById(R.id.list_label_bottom);

					// Typefaces never change while this screen exists, so they are set once per
					// inflated row, while text sizes are set on every bind because preferences can
					// change them.
					holder.listLableTop.setTypeface(typeface1);
					holder.listLableBottom.setTypeface(typeface2);

					convertView.setClickable(true);

					convertView.setTag(holder);

				} else {
					// Get the ViewHolder back to get fast access to the TextView
					// and the ImageView.
					holder = (ViewHolder) convertView.getTag();
				}

				// Image is looked up as "vocab_" plus the stored file name and decoded on the UI
				// thread at each bind; if decodeFile cannot read it, it returns null and the
				// reused row's image is cleared rather than showing the previous word's picture.
				final String image = "vocab_" + items.get(position).imageFileName;

				Bitmap bm = BitmapFactory.decodeFile(FileUtils.getFiftyLangFile(image, context).getAbsolutePath());

				holder.imageView.setImageBitmap(bm);
				holder.listLableTop.setText(items.get(position).targetLable);
				holder.listLableBottom.setText(items.get(position).nativeLable);

				// Position and total count are passed so Utils can pick the row background by its
				// place in the list.
				Utils.initListItemBackground(convertView, position, items.size(),
						true);

				// A fresh listener per bind captures the current position, so a recycled row plays
				// the word it now shows, not the one it was created for.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onListItemClick(position);
					}
				};

				holder.listLableTop.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						sizeLearning);
				holder.listLableBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						sizeNative);
				convertView.setOnClickListener(listener);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView listLableTop;
			TextView listLableBottom;
		}

		@Override
		public Filter getFilter() {
			// No filtering is offered; callers get null.
			return null;
		}
	}

	/**
	 * Handles a click on a list item by playing the word's sound when sound is
	 * switched on.
	 * 
	 * @param position
	 *          The position of the item clicked
	 */
	protected void onListItemClick(int position) {
		if (isPlayingMode) {
			if (isAudioAvailable) {
				// wordId must be numeric text; "42" becomes 42 and, with code "DE", the file
				// "DEvocab_0042.mp3".
				int imageIndex = Integer.parseInt(items.get(position).wordId);
				String fileName = String.format(soundFileFormat, imageIndex);
				File file = FileUtils.getFiftyLangFile(fileName, getActivity());
				// Nothing needs to happen when playback ends, so the completion callback is empty.
				Utils.playFile(file, getActivity(), new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
					}
				});
			} else {
				DialogUtils.showAlertMessage(getActivity(), StringUtils
						.getStringSoundWillBeAvailableSoon());
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			// Each key updates only the sizes it governs: the others factor resizes the progress
			// text, the native factor the title and native row labels, the learning factor only
			// the learning row labels. notifyDataSetChanged makes getView rebind visible rows with
			// the new sizes.
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				final float factor = ((MainActivity) getActivity())
						.getOtherTextFontSizeFactor();
				progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor
						* textSize3);
			} else if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key)) {
				float factor = ((MainActivity) getActivity())
						.getNativeLangFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						factor * textSize1);
				sizeNative = factor * textSize5;
				adap.notifyDataSetChanged();
			} else if ("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key)) {
				sizeLearning = ((MainActivity) getActivity())
						.getLearningLangFontSizeFactor() * textSize5;
				adap.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
