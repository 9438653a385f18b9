package com.miletor.p50languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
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
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.util.Vector;

/**
 * Menu screen with two fixed rows. The row position decides which controller is pushed next, and
 * count is handed to it unchanged.
 */
public class AlphabetMenuViewController extends AbstractViewController {

	class ListItem {
		int imageId;
		String lable;

		public ListItem(int imageId, String lable) {
			this.imageId = imageId;
			this.lable = lable;
		}
	}

	public class EfficientAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * The number of items in the list.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// An empty list gives zero rows, so getView is never asked for an item.
			return items != null ? items.size() : 0;
		}

		/**
		 * Returns the label of the item at the given position.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return items != null ? items.get(position).lable : null;
		}

		/**
		 * All items share the id 0.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.alphabet_menu_content, null);
				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.list_image);
				holder.listLable = (TextView) convertView.findViewById(R.id.list_label);
				convertView.setClickable(true);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), items.get(position).imageId));
			holder.listLable.setText(items.get(position).lable);
			// The background depends on the row's position and the total, so it is set again on
			// every bind, including for recycled rows.
			Utils.initListItemBackground(convertView, position, items.size(), true);
			// A new listener is made on each bind so the captured position is the row now shown,
			// not the row the recycled view first held.
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onListItemClick(position);
				}
			};
			// Size is read from the field at bind time. notifyDataSetChanged in
			// onSharedPreferenceChanged re-runs this to apply a new factor.
			holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			convertView.setOnClickListener(onClickListener);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView listLable;
		}

	}

	private Vector<ListItem> items = new Vector<ListItem>();
	private EfficientAdapter adap;

	private ListView listView;
	private float textSize1;
	private float textSize5;
	private View v;
	private float size;
	private TextView titleTextView = null;
	private int count;

	public AlphabetMenuViewController(AbstractTabRootManager tabRootManager, int count) {
		super(tabRootManager, R.layout.alphabet_menu);
		// Any failure here is only printed, and the controller is still built, possibly with no
		// adapter on the list.
		try {

			MainActivity mainActivity = (MainActivity) getActivity();
			this.textSize1 = mainActivity.getTextSize1();
			this.textSize5 = mainActivity.getTextSize5();
			float textSizeFactor = mainActivity.getOtherTextFontSizeFactor();
			// For example, textSize5 of 20 px with a factor of 1.5 gives 30 px row text.
			this.size = textSize5 * textSizeFactor;
			this.count = count;

			v = getView();
			// Get the ListView
			listView = (ListView) v.findViewById(R.id.list_view);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * mainActivity.getNativeLangFontSizeFactor());

			// The order of these adds fixes positions 0 and 1, which onListItemClick switches on.
			items.add(new ListItem(R.drawable.vocab_images, StringUtils.getStringSlides()));
			items.add(new ListItem(R.drawable.vocab_listening_com, StringUtils.getStringListeningComprehension()));

			// Create our adapter.
			adap = new EfficientAdapter(getActivity());

			listView.setAdapter(adap);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Called when a list item is clicked
	protected void onListItemClick(int position) {

		switch (position) {

		case 0:
			pushViewController(new AlphabetViewController(getTabRootManager(), count));
			break;
		case 1:
			pushViewController(new AlphabetListeningComprehensionViewController(getTabRootManager(), count));
			break;
		// Positions other than 0 and 1 do nothing.
		default:
			break;
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			// The title follows the native-language factor and the rows follow the other-text
			// factor, so each key updates only its own part.
			if ("KEY_FONT_FACTOR_NATIVE_LANGUAGE".equals(key)) {
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1 * ((MainActivity) getActivity()).getNativeLangFontSizeFactor());
			} else if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				// change textSize
				float textSizeFactor = ((MainActivity) getActivity()).getOtherTextFontSizeFactor();
				size = textSize5 * textSizeFactor;
				adap.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
