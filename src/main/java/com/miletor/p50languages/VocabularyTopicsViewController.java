/*
 * Shows the list of vocabulary topics for the current native and target language pair, loading the
 * rows from the database on a background thread before switching the view animator to the list.
 * Tapping a row either opens the topic menu directly or, in sound mode, first plays that topic's
 * audio, waits one second and then opens it. Rows at or past the free limit stay locked until the
 * target language is licensed; locked taps and the first load for unlicensed users show a purchase
 * dialog. Preference changes update licensing, text sizes and the list's appearance at runtime.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class VocabularyTopicsViewController extends AbstractViewController
{
	/**
	 * Positions 0 to 24 open without a licence; for example, position 24 opens the menu while
	 * position 25 shows the purchase dialog.
	 */
	private static final int NUMBER_OF_FREE_LESSON = 25;
	private EfficientAdapter adap;
	/**
	 * Filled by the background task in the constructor; the adapter is only created after filling
	 * ends, so the list never reads it while it is still growing.
	 */
	private Vector<ListItem> items = new Vector<ListItem>();
	
	private float textSize1;
	private float textSize3;
	private float textSize5;
	/**
	 * Pixel sizes for the native and learning-language row labels, each a user factor times
	 * textSize5, recomputed when the matching preference changes.
	 */
	private float sizeNative;
	private float sizeLearning;
	private View v;
	private ViewAnimator mainViewAnimator;
	private ListView listView;
	private Button soundToggleButton;
	private TextView titleTextView;
	private TextView progressTextView;
	private String nativeLanguageCode;
	private Typeface nativeTypeface;
	private String targetLanguageCode;
	private boolean isAudioAvailable;
	private Typeface targetTypeface;
	private boolean isLicensed;
	/**
	 * Blocks further row taps from the start of playback until one second after the audio
	 * completes, so sounds and menu pushes cannot overlap.
	 */
	private boolean isBusy;
	/**
	 * When true a tap plays the topic's sound before opening the menu; when false it opens the
	 * menu at once.
	 */
	private boolean isPlayingMode;
	private String soundFileName;
	
	public VocabularyTopicsViewController(AbstractTabRootManager tabRootManager) 
	{
		super(tabRootManager, R.layout.vocabulary_topics);
		
		try
		{
			// The hosting activity must be MainActivity; any exception here skips the rest of
			// setup, because the whole constructor shares one catch.
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize3 = ((MainActivity) getActivity()).getTextSize3();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
			sizeNative = ((MainActivity) getActivity()).getNativeLangFontSizeFactor() * textSize5;
			sizeLearning = ((MainActivity) getActivity()).getLearningLangFontSizeFactor() * textSize5;
			
			v = getView();
			
			mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
			listView = (ListView) v.findViewById(R.id.list_view);
			
			soundToggleButton = (Button) v.findViewById(R.id.sound_button);
			
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor); 
			
			progressTextView = (TextView) v.findViewById(R.id.progress_text_view);
			progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor); 
			
			nativeLanguageCode = Utils.getUserNativeLanguageCode();
			nativeTypeface = Utils.getTypeface(getActivity(), nativeLanguageCode);
			targetLanguageCode = Utils.getLearingLanguageCode();
			// Audio exists only for target codes listed in Constants.VOCABULARY_AUDIOS; without it
			// the toggle and the row taps in sound mode show a "coming soon" alert.
			isAudioAvailable = Arrays.asList(Constants.VOCABULARY_AUDIOS).contains(targetLanguageCode);
			targetTypeface = Utils.getTypeface(getActivity(), targetLanguageCode);
			isLicensed =  Utils.isLicensed(targetLanguageCode);
			
			soundToggleButton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(isAudioAvailable)
					{
						isPlayingMode = !isPlayingMode;
						handleMode();
					}
					else
					{
						DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringSoundWillBeAvailableSoon());
					}
				}
			});
			
			isBusy = false;
			// Sound mode starts on exactly when audio exists, and handleMode must follow so the
			// button icon matches the flag.
			isPlayingMode = isAudioAvailable;
			handleMode();
			
			new AsyncTask<String, String, String>()
			{
				@Override
				protected void onPreExecute() 
				{
					// The first child is displayed while the rows load; onPostExecute switches to
					// the second.
					mainViewAnimator.setDisplayedChild(0);
				}

				@Override
				protected String doInBackground(final String... arg0) 
				{
					try
					{
						List<String[]> data = DatabaseAccessor.getVocabularyTopics(nativeLanguageCode, targetLanguageCode);
						
						for (int i = 0; i < data.size(); i++) 
						{
							// Column order from the query: index 3 is the image file name, 0 the
							// topic id, 1 the top label and 2 the bottom label.
							items.add(new ListItem(data.get(i)[3], data.get(i)[0], data.get(i)[1], data.get(i)[2]));
						}
						
						Log.i("DREG", "COUNT=" + items.size());
					}
					catch(final Exception e)
					{
						e.printStackTrace();
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(final String result)
				{
					try
					{
						adap = new EfficientAdapter(getActivity());
						listView.setAdapter(adap);
						mainViewAnimator.setDisplayedChild(1);
						
						// Unlicensed users are offered the purchase as soon as the list appears.
						if(!isLicensed)
						{	
							showPurchaseDialog();
						}
					} 
					catch(final Exception e) 
					{
						e.printStackTrace();
					}
				}
			}.execute();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Only updates the toggle icon to reflect isPlayingMode; playback itself is decided per tap in
	 * onListItemClick.
	 */
	private void handleMode() 
	{
		try
		{
			if(isPlayingMode)
			{
				soundToggleButton.setBackgroundResource(R.drawable.icon_sound_on);
			}
			else
			{
				soundToggleButton.setBackgroundResource(R.drawable.icon_sound_off);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Taps while isBusy is set are ignored entirely, including taps on rows that would open
	 * without sound.
	 */
	protected void onListItemClick(final int position) 
	{
		if(!isBusy)
		{
			if(isPlayingMode)
			{
				if(isAudioAvailable)
				{
					// The sound name is the target code, "vocab_" and the image name with ".jpg"
					// swapped for ".mp3"; for target "BN" and image "apple.jpg" this gives
					// "BNvocab_apple.mp3".
					soundFileName = targetLanguageCode + "vocab_" + items.get(position).imageFileName.replace(".jpg", ".mp3");
					isBusy = true;
					Utils.playFile(FileUtils.getFiftyLangFile(soundFileName, getActivity()), getActivity(), new OnCompletionListener() 
					{
						@Override
						public void onCompletion(MediaPlayer arg0) 
						{
							new AsyncTask<String, String, String>()
							{
								@Override
								protected String doInBackground(final String... arg0) 
								{
									try
									{
										// Holds the menu back for one second after playback ends,
										// on a worker thread so the UI stays responsive.
										Thread.sleep(1000);
									}
									catch(final Exception e)
									{
										e.printStackTrace();
									}
									
									return null;
								}
								
								@Override
								protected void onPostExecute(final String result)
								{
									// showMenu may show the purchase dialog instead for locked
									// rows; isBusy is cleared afterwards either way.
									showMenu(position);
									isBusy = false;
								}
							}.execute();
						}
					});
				}
				else
				{
					DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringSoundWillBeAvailableSoon());
				}
			}
			else
			{
				showMenu(position);
			}
		}
	}
	
	private void showMenu(final int position) 
	{	
		// A row opens when the language is licensed or its position is below the free limit;
		// otherwise the purchase dialog appears.
		if(isLicensed || position < NUMBER_OF_FREE_LESSON)
		{
			Bundle bundle = new Bundle();
			// The topic id and its top label are handed to the menu controller under these keys.
			bundle.putString("KEY_TOPICS_ID", items.get(position).id);
			bundle.putString("KEY_TOPICS_NAME", items.get(position).lableTop);
				
			pushViewController(new VocabularyMenuViewController(getTabRootManager(), bundle));
		}
		else
		{
			showPurchaseDialog();
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		try
		{
			if("IN_APP_PURCHASED_ITEM_CHANGED_TIME".equals(key))
			{	
				boolean isLic = Utils.isLicensed(targetLanguageCode);
					
				// The list is refreshed only when a licence is gained, which recolours locked rows
				// to the open colours; losing it only updates the flag.
				if(isLic != isLicensed)
				{
					isLicensed = isLic;
					
					if(isLicensed)
					{
						adap.notifyDataSetChanged();
					}
				}
			}
			else if("KEY_FONT_FACTOR_OTHETRS".equals(key))
			{
				// This factor affects only the title and progress labels; row labels use their own
				// factors.
				float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * factor); 
				progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize3 * factor); 
			}
			else if("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key))
			{
				sizeNative = ((MainActivity) getActivity()).getNativeLangFontSizeFactor() * textSize5;
				// Row text sizes are applied in getView, so the adapter must rebind visible rows
				// for the new size to show.
				adap.notifyDataSetChanged();
			}
			else if("KEY_FONT_FACTOR_LEARNING_LANGUAGE".equals(key))
			{
				sizeLearning = ((MainActivity) getActivity()).getLearningLangFontSizeFactor() * textSize5;
				adap.notifyDataSetChanged();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The Class ListItem.
	 */
	class ListItem
	{	
		/** The image file name. */
		String imageFileName;
		
		/** The topic id. */
		String id;
		
		/** The top. */
		String lableTop;
		
		/** The bottom. */
		String lableBottom;

		/**
		 * Instantiates a new list item.
		 * 
		 * @param imageFileName
		 *            the image file name
		 * @param id
		 *            the topic id
		 * @param top
		 *            the top
		 * @param bottom
		 *            the bottom
		 */
		public ListItem(final String imageFileName, final String id, final String top, final String bottom)
		{
			this.imageFileName = imageFileName;
			this.id = id;
			this.lableTop = top;
			this.lableBottom = bottom;
		} 
	}
	
	/**
	 * The Class EfficientAdapter.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable 
	{
		/** The context. */
		private Context context;
		
		/** The m inflater. */
		private LayoutInflater mInflater;

		/**
		 * Instantiates a new efficient adapter.
		 * 
		 * @param context
		 *            the context
		 */
		public EfficientAdapter(Context context) 
		{
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/** {@inheritDoc} */
		public int getCount() 
		{
			return items != null ? items.size() : 0;
		}

		/** {@inheritDoc} */
		public Object getItem(final int position)
		{
			return items != null ? items.get(position).lableTop : null;
		}

		/** {@inheritDoc} */
		public long getItemId(int position)
		{
			// Every row reports id 0; callers identify rows by position.
			return 0;
		}

		/** {@inheritDoc} */
		public View getView(final int position, View convertView, final ViewGroup parent) 
		{	
			try
			{
				ViewHolder holder;
	
				// Typefaces are set only when a row view is first inflated, since they stay fixed
				// for this controller; recycled views reuse the holder stored in the tag.
				if (convertView == null) 
				{
					convertView = mInflater.inflate(R.layout.vocabulary_topics_content, null);
					holder = new ViewHolder();
	
					holder.imageView = (ImageView) convertView.findViewById(R.id.list_image);
					
					holder.listLableTop = (TextView) convertView.findViewById(R.id.list_label_top);
					holder.listLableTop.setTypeface(targetTypeface);
					
					holder.listLableBottom = (TextView) convertView.findViewById(R.id.list_label_bottom);
					holder.listLableBottom.setTypeface(nativeTypeface);
					
					convertView.setClickable(true);
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				
				// The thumbnail is decoded from file on every bind under the name "vocab_" plus
				// the image name, for example "vocab_apple.jpg", without the language prefix that
				// the sound name has.
				holder.imageView.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getFiftyLangFile("vocab_" + items.get(position).imageFileName, context).getAbsolutePath()));
				// The top view, styled with the target typeface, shows lableBottom, and the bottom
				// view, styled with the native typeface, shows lableTop.
				holder.listLableTop.setText(items.get(position).lableBottom);
				holder.listLableBottom.setText(items.get(position).lableTop);
				
				// Locked rows grey out both labels; open rows have a black top label and a grey
				// bottom one.
				if(!isLicensed && position >= NUMBER_OF_FREE_LESSON)
				{	
					holder.listLableTop.setTextColor(0xFF999999);
					holder.listLableBottom.setTextColor(0xFF999999);
				}
				else
				{
					holder.listLableTop.setTextColor(0xFF000000);
					holder.listLableBottom.setTextColor(0xFF999999);
				}
				
				Utils.initListItemBackground(convertView, position, items.size(), true);

				
				// Set the listener
				OnClickListener onClickListener = new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onListItemClick(position);
					}
				};
				
				// Sizes are set on every bind so font preference changes reach recycled views
				// after notifyDataSetChanged.
				holder.listLableTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLearning);
				holder.listLableBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeNative);
				convertView.setOnClickListener(onClickListener);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return convertView;
		}
		
		class ViewHolder 
		{
			ImageView imageView;
			TextView listLableTop;
			TextView listLableBottom;
		}
		
		/** {@inheritDoc} */
		public Filter getFilter() 
		{
			return null;
		}
	}

	
	private void showPurchaseDialog()
	{
		try
		{
			final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.purchase_request_layout);
			// The dialog cannot be cancelled with Back, so it closes only through one of its three
			// buttons.
			dialog.setCancelable(false);
			
			Typeface typeface = Utils.getTypeface(getActivity(), targetLanguageCode);
			
			Button buyAllButton = (Button) dialog.findViewById(R.id.buy_all_button);
			
			// For the "BN" target the buttons keep their default typeface, and the buy label uses
			// the fixed name "Bangla" instead of the learning-language name.
			if(!"BN".equals(targetLanguageCode))
			{
				buyAllButton.setTypeface(typeface);
			}
			
			buyAllButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					// "ALL" goes through the same product lookup as a language code, so one
					// purchase path serves both buttons.
					purchase("ALL");
				}
			});
			
			
			Button buyThisButton = (Button) dialog.findViewById(R.id.buy_this_button);
			
			if(!"BN".equals(targetLanguageCode))
			{
				buyThisButton.setText(StringUtils.getStringBuyButton(Utils.getLearingLanguageName()));
				buyThisButton.setTypeface(typeface);
			}
			else
			{
				buyThisButton.setText(StringUtils.getStringBuyButton("Bangla"));
			}
			
			buyThisButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					purchase(targetLanguageCode);
				}
			});
			
			Button notNowButton = (Button) dialog.findViewById(R.id.not_now_button);
			
			if(!"BN".equals(targetLanguageCode))
			{
				notNowButton.setTypeface(typeface);
			}
			
			notNowButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});					   
			
			dialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void purchase(final String learningLangugaeCode)
	{
		try
		{
			// Purchase requests are sent only when the device is online; otherwise the user is
			// asked to go online.
			if(Utils.isDeviceOnline(getActivity()))
			{	
				((MainActivity) getActivity()).requestPurchase(Utils.getProductId(learningLangugaeCode));
			}
			else
			{
				DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringGoOnlineBuy());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
