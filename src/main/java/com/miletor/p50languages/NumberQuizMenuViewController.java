/*
 * Shows a three-row menu and opens a different quiz screen for the row that is tapped. The
 * constructor reads the base text sizes and the font factor from the hosting MainActivity, fills
 * the items vector and attaches the inner adapter. The adapter draws each row from the shared
 * items vector and the size field, and sends taps back to onListItemClick. When the font-factor
 * preference changes, the title and size are recomputed and the adapter is told to redraw, because
 * rows pick up the new size only in getView.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.util.Vector;

public class NumberQuizMenuViewController extends AbstractViewController {

	/**
	 * Row data shared with the adapter; a row's index in this vector is the position passed to
	 * onListItemClick, so the order of the adds decides which screen each row opens.
	 */
	private Vector<ListItem> items =new Vector<ListItem>();
	private Bundle args;
	private View v;
	private ListView listView;
	private TextView titleTextView;
	/**
	 * Row label size in pixels, textSize5 times the font factor; getView reads it each time a row
	 * is bound, so changing it needs a notifyDataSetChanged to show.
	 */
	private float size;
	private float textSize5;
	private float textSize1;
	private EfficientAdapter adap;

	public NumberQuizMenuViewController(AbstractTabRootManager manager, Bundle args) {
		super(manager, R.layout.number_quiz_menu);
		// Any failure here, including a host activity that is not a MainActivity, is only printed,
		// and the screen keeps whatever was set up before the failing step.
		try {
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			float factor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();

			size = textSize5 * factor;
			this.args = args;
			v = getView();
			listView = (ListView) v.findViewById(R.id.list_view);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
					* factor);
			// The rows are added after the adapter is built but before it is attached, so the
			// first layout pass already sees all three.
			adap=new EfficientAdapter(
					getActivity());
			items.add(new ListItem(R.drawable.icon, StringUtils.getStringLearnNumbers()));
			items.add(new ListItem(R.drawable.icon, StringUtils.getStringReadingComprehension()));
			items.add(new ListItem(R.drawable.icon, StringUtils.getStringListeningComprehension()));

			listView.setAdapter(adap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Positions follow the order of items: 0 opens the numbers lesson, 1 reading comprehension and
	 * 2 listening comprehension. Each pushed controller gets the same args bundle this menu
	 * received, and any other position does nothing.
	 */
	protected void onListItemClick(int position) {
		switch (position) {
		case 0:
			pushViewController(new LearnNumberViewController(getTabRootManager(), args));
			break;
		case 1:
			pushViewController(new ReadingComprehensionViewController(getTabRootManager(), args));
			break;
		case 2:
			pushViewController(new ListeningComprehensionViewController(getTabRootManager(), args));
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			// Only this key is handled, and it must match the exact string under which the factor
			// is stored, including its spelling.
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {

				float factor = ((MainActivity) getActivity())
						.getOtherTextFontSizeFactor();

				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize1 * factor);
				size = textSize5 * factor;
				// A redraw is needed because the row text size is applied in getView and is not
				// stored in the rows themselves.
				adap.notifyDataSetChanged();
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	public class EfficientAdapter extends BaseAdapter implements Filterable {
		
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {

			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * The number of items in the list is determined by the number of lables
		 * in our array.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		/**
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {

			// Returns the row's label string rather than the ListItem; a position past the end
			// makes Vector.get throw.
			return items != null ? items.get(position).lable : null;
		}

		/**
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			// Every row reports id 0; taps are handled by the listener set in getView, not by id.
			return 0;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a view is inflated and its holder stored as the tag only when
			// convertView is null, and a recycled view reuses that holder, so image, text,
			// listener and size must all be set again below on every call.
			if (convertView == null) {				
				convertView = mInflater.inflate(
						R.layout.test_list_content, null);
				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.list_image);
				holder.listLable = (TextView) convertView
						.findViewById(R.id.list_label);
								
				// Bind the data efficiently with the holder.
				convertView.setClickable(true);				
				convertView.setTag(holder);
			} else {
				
				holder = (ViewHolder) convertView.getTag();
			}
			// The bitmap is decoded from the resource on every bind, including for recycled rows.
			holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), items.get(
							position).imageId));
			holder.listLable.setText(items.get(position).lable);	

			Utils.initListItemBackground(convertView, position, items.size(), true);

			// A new listener is made on each bind so that a recycled view reports its current
			// position, not the one it was first built for.
			OnClickListener listener = new OnClickListener() {

				public void onClick(View v) {
					onListItemClick(position);
				}
			};
			convertView.setOnClickListener(listener);
			holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

			return convertView;
		}

		/**
		 * Holds references to the child views of a row.
		 */
		class ViewHolder {
			TextView listLable;			
			ImageView imageView;
		}

		@Override
		public Filter getFilter() {
			return null;
		}
	}

	class ListItem {
		String lable;
		int imageId;
		

		public ListItem(int imageId, String lable) {
			this.imageId = imageId;
			this.lable = lable;
			
		}
	}

}
