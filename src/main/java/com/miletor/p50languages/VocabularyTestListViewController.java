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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Utils;

import java.util.Vector;

/**
 * Screen to display list of 2 tests
 * Find missing
 * Catch the word
 */
public class VocabularyTestListViewController extends AbstractViewController {

	private EfficientAdapter adap;
	private Vector<ListItem> items = new Vector<ListItem>();
	private TextView titleTextView;
	private ListView listView;
	private float size;
	private float     textSize1;
	private float    textSize5;

	private Bundle args;
	private View v;
	
	public VocabularyTestListViewController(AbstractTabRootManager tabRootManager , Bundle arguments) {
		super(tabRootManager, R.layout.vocabulary_test_list);
		try{
		  textSize1 = ((MainActivity) getActivity()).getTextSize1();
		  textSize5 = ((MainActivity) getActivity()).getTextSize5();
		  // Both the title and the rows here use the other-text factor, so only that preference
		  // key needs handling.
		  float textFontSizeFactor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
		  size = textSize5 * textFontSizeFactor;
		  // The same Bundle is passed unchanged to both game screens.
		  args = arguments;
		  v =  getView();
		  listView = (ListView)v.findViewById(R.id.list_view);
		  titleTextView = (TextView) v.findViewById(R.id.title_text_view);
		  titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(textSize1 *textFontSizeFactor));
		  // The adapter is created before the rows are added. That still works because getCount
		  // reads items.size() at each call, and setAdapter comes after the adds.
		  adap = new EfficientAdapter(getActivity());
		  // This order must match onListItemClick: 0 opens the find-missing game, 1 opens
		  // catch-the-word.
		  items.add(new ListItem(R.drawable.icon, getString(R.string.find_missing)));
		  items.add(new ListItem(R.drawable.icon, getString(R.string.catch_the_word)));
		  listView.setAdapter(adap);
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Any position other than 0 or 1 does nothing.
	 */
	protected void onListItemClick(int pos) {
		
		switch (pos) {
		
		case 0:
			pushViewController(new PlayGameViewController(getTabRootManager(), args));
			break;

		case 1:
			pushViewController(new CatchTheWordViewController(getTabRootManager(), args));
			break;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try{	        
			// The key must match the string written by TextSizeSettingsViewController.onDestroy.
			// The title and rows are resized together; notifyDataSetChanged rebinds the rows so
			// getView applies the new size.
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)){float textSizeFactor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(textSize1 * textSizeFactor));
			size = textSize5 * textSizeFactor;
			adap.notifyDataSetChanged();
			}
		}catch (Exception e){e.printStackTrace();}
	}

	public class EfficientAdapter extends BaseAdapter {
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
				convertView = mInflater.inflate(R.layout.test_list_content, null);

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
			// on every bind.
			Utils.initListItemBackground(convertView, position, items.size(), true);

			// A fresh listener is bound to the current position. It replaces the one a recycled
			// view carried from an earlier row.
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					onListItemClick(position);
				}
			};
			convertView.setOnClickListener(listener);
			// This is set on each bind, so a size change shows after notifyDataSetChanged.
			holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);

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
	}

	class ListItem {
		public ListItem(int imageId, String lable) {
			this.imageId = imageId;
			this.lable = lable;
		}

		int imageId;

		String lable;
	}
}
