package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Constants;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Menu for the vocabulary exercises:
 * Slides
 * Word list
 * Reading comprehension
 * Listening comprehension
 * Only displays if the user's native language is in `Constants.VOCABULARY_AUDIOS`
 */
public class VocabularyMenuViewController extends AbstractViewController  {
	private EfficientAdapter adap;
	private Vector<ListItem> items = new Vector<ListItem>();
	private ListView listView;
	private TextView titleTextView = null;
	private float    textSize1;
	private float    textSize3;
	private float    textSize5;
	private float    size;

	private Bundle  args;
	private View    v;

	public VocabularyMenuViewController(AbstractTabRootManager tabRootManager, Bundle arguments) {
		super(tabRootManager, R.layout.vocabulary_menu);
		try{
		  textSize1  = ((MainActivity) getActivity()).getTextSize1();
		
		  textSize3 = ((MainActivity) getActivity()).getTextSize3();

		 textSize5 = ((MainActivity) getActivity()).getTextSize5();

		  float textSizeFactor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
		  // Every row label uses this one size, and it is recomputed when the other-text factor
		  // changes.
		  size = textSize5 * textSizeFactor;
		  args = arguments;
		  v = getView();
		  listView = (ListView)v.findViewById(R.id.list_view);
		  titleTextView = (TextView)v.findViewById(R.id.title_text_view);
		  // The Bundle must hold "KEY_TOPICS_NAME". The same Bundle is passed unchanged to every
		  // screen pushed from this menu.
		  titleTextView.setText(args.getString("KEY_TOPICS_NAME"));
		  // The title follows the native-language factor, not the other-text factor, so only the
		  // native key resizes it later.
		  titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(((MainActivity) getActivity()).getNativeLangFontSizeFactor() * textSize1));

		  String languageCode = Utils.getUserNativeLanguageCode();
		  // These native-language codes get the typeface from Utils for the title. The comparison
		  // is exact and case-sensitive.
		  if ("KA".equals(languageCode) ||
				 "HI".equals(languageCode) ||
				 "AR".equals(languageCode) ||
				 "FA".equals(languageCode) ||
				 "HE".equals(languageCode) ||
				 "MR".equals(languageCode) ||
				 "TE".equals(languageCode) ||
             "BN".equals(languageCode) ||
				 "TH".equals(languageCode))
		  {
			 titleTextView.setTypeface(Utils.getTypeface());
		  }
		 

		  
			
		  // The order here must match the switch in onListItemClick, which maps the row position
		  // 0..3 to a screen.
		  items.add(new ListItem(R.drawable.vocab_images, StringUtils.getStringSlides()));
		  items.add(new ListItem(R.drawable.vocab_wordlist, StringUtils.getStringListWords()));
		  items.add(new ListItem(R.drawable.vocab_reading_com, StringUtils.getStringReadingComprehension()));

		  // The listening row is added last, and only when the native language code is listed in
		  // VOCABULARY_AUDIOS. Otherwise there is no position 3.
		  List vocabularyAudios = Arrays.asList(com.miletor.utils.Constants.VOCABULARY_AUDIOS);
		  if(vocabularyAudios.contains(languageCode)){items.add(new ListItem(R.drawable.vocab_listening_com, StringUtils.getStringListeningComprehension()));}

		  adap = new EfficientAdapter(getActivity());
		  listView.setAdapter(adap);
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Any position outside 0..3 does nothing.
	 */
	protected void onListItemClick(int pos) {
		switch (pos) {
		case 0:
			pushViewController(new VocabularyWordsSlidesViewController(getTabRootManager(), args));
			break;

		case 1:
			pushViewController(new VocabularyWordsViewController(getTabRootManager(), args));
			break;
		
		case 2:
			pushViewController(new VocabularyReadingComprehensionViewController(getTabRootManager(), args));
			break;
		
		case 3:
			pushViewController(new VocabularyListeningComprehensionViewController(getTabRootManager(), args));
			break;
		}
	}
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try{
			if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key))
			{
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(((MainActivity) getActivity()).getNativeLangFontSizeFactor() * textSize1));
			}
			else if ("KEY_FONT_FACTOR_OTHETRS".equals(key))
			{
			      float textSizeFactor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
			     size = textSize5 * textSizeFactor;
				adap.notifyDataSetChanged();
			}
		}catch (Exception e){e.printStackTrace();}
	   
	}
	
	/**
	 * Rows come straight from items, and getCount reads items.size() at each call.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater mInflater;
		private Context context;

		// ViewHolder caches the elements in the layout
		class ViewHolder {
			ImageView imageView;
			TextView listLable;
		}

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.	
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * getView is passed an integer, defining the position of the current
		 * element within the ListView that is being created. We then use this
		 * to get the <code>String</code> describing the current row element.
		 * 
		 * Along with the position, we must also consider the convertView
		 * <code>View</code> object being passed along to this method. Recycling
		 * this object can be a huge performance gain and will prevent your list
		 * view from chugging. The convertView will be null the first time we
		 * load the ListView, but for all other cases, when getView comes around
		 * for a position that was previously visible, convertView will contain
		 * the previously created <code>View</code> object. It may have different
		 * content, so we must first reset the content to what we want.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// ViewHolder will buffer the assess to the individual fields of the
			// row
			// layout held in this view
			ViewHolder holder;

			if (convertView == null) {
				// Inflate a new view and setup the view holder for future use
				convertView = mInflater.inflate(R.layout.vocabulary_menu_content, null);

				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.list_image);
				holder.listLable = (TextView) convertView.findViewById(R.id.list_label);
				convertView.setClickable(true);
				convertView.setTag(holder);
			} 
			else {
				// View is being recycled, retrieve the viewHolder object from
				// tag
				holder = (ViewHolder) convertView.getTag();
			}

			// The bitmap is decoded again on every bind, including for recycled rows.
			holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), items.get(position).imageId));

			holder.listLable.setText(items.get(position).lable);

			// The background depends on both the position and the total count, so it is reapplied
			// on every bind, not only when inflating.
			Utils.initListItemBackground(convertView, position, items.size(), true);

			// A fresh listener is bound to the current position. It replaces the one a recycled
			// view carried from an earlier row.
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					onListItemClick(position);
				}
			};
			
			// This is set on each bind, so notifyDataSetChanged is enough to apply a new size.
			holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
			
			convertView.setOnClickListener(listener);

			return convertView;
		}

		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		public int getCount() {
			return items != null ? items.size() : 0;
		}

		public Object getItem(int position) {
			return items != null ? items.get(position).lable : null;
		}

	    @Override
	    public Filter getFilter() {
	        return null;
	    }
	}
	
	/**
	 * One menu row: the drawable shown on the left and its label text.
	 */
	class ListItem {
		public ListItem(int imageId, String lable) {
			this.imageId = imageId;
			this.lable = lable;
		}

		int imageId;

		String lable;
	}
}
