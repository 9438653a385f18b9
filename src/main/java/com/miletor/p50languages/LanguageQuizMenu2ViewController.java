/*
 * Shows the second quiz menu, titled with the question type picked in the first menu and listing
 * the answer types. The entry that matches the question type is left out, and the language
 * question adds an extra text row. The constructor reads LAN_QUIZ_MENU1_SELECTED_INDEX from the
 * bundle, removes that entry from the four show rows and sets the title. On tap, onListItemClick
 * maps the shortened list's position back to a full index. It puts both indices and a quiz
 * dispatch type into the same bundle, then pushes the world menu controller. Font-factor changes
 * resize the title and rows the same way as in the first menu.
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

public class LanguageQuizMenu2ViewController extends AbstractViewController {
	private ListView listView;
	private TextView titleTextView;
	private float textSize1;
	private float textSize5;
	private float size;
	private EfficientAdapter adap;
	private Bundle args;
	/**
	 * Index 0 to 3 of the question type chosen in the first menu, or -1 when the bundle lacks the
	 * key.
	 */
	private int selectedIndexMenu1;
	private Vector<ListItem> items = new Vector<ListItem>();
	private View v;

	public LanguageQuizMenu2ViewController(
			AbstractTabRootManager tabRootManager, Bundle bundle) {
		super(tabRootManager, R.layout.lan_quiz_menu2);

		try {
			this.textSize1 = ((MainActivity) this.getActivity())
					.getTextSize1();
			this.textSize5 = ((MainActivity) this.getActivity())
					.getTextSize5();
			float factor = ((MainActivity) this.getActivity())
					.getOtherTextFontSizeFactor();
			this.size = this.textSize5 * factor;
			this.args = bundle;
			this.v = this.getView();
			listView = (ListView) this.v.findViewById(R.id.list_view);
			titleTextView = (TextView) this.v.findViewById(R.id.title_text_view);
			this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.textSize1 * factor);

			items.add(new ListItem(R.drawable.show_flag, StringUtils
					.getStringShowFlag()));
			items.add(new ListItem(R.drawable.show_country, StringUtils
					.getStringShowCountry()));
			items.add(new ListItem(R.drawable.show_capital, StringUtils
					.getStringShowCapital()));
			items.add(new ListItem(R.drawable.show_language, StringUtils
					.getStringShowLanguage()));

			selectedIndexMenu1 = this.args.getInt(
					"LAN_QUIZ_MENU1_SELECTED_INDEX", -1);

			// Removes by index, so the list holds only the three other answer types. With -1,
			// Vector.remove throws, and the catch below leaves the list without an adapter.
			items.remove(selectedIndexMenu1);
			// For example, index 1 (find country) has already removed show-country, leaving flag,
			// capital and language as rows 0 to 2.
			switch (selectedIndexMenu1) {
			case 0:
				titleTextView
						.setText(StringUtils.getStringFindFlag());

				break;
			case 1:
				titleTextView
						.setText(StringUtils.getStringFindCountry());
				break;
			case 2:
				titleTextView
						.setText(StringUtils.getStringFindCapital());
				break;
			case 3:
				titleTextView
						.setText(StringUtils.getStringFindLanguage());
				// For the language question the rows become flag, country, capital, plus this text
				// row at position 3.
				items.add(new ListItem(R.drawable.show_language, StringUtils
						.getStringShowText()));
				break;
			}

			adap = new EfficientAdapter(this.getActivity());
			listView.setAdapter(adap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onListItemClick(int position) {
		// Same key the first menu sets to the learn type; here it is overwritten with the quiz
		// type before the world menu is pushed.
		this.args.putInt("CONTINENT_DISPATCH_TYPE",
				LearnAboutTheWorldMenuViewController.DISPATCH_TYPE_QUIZ);
		this.args.putInt("LAN_QUIZ_MENU1_SELECTED_INDEX", selectedIndexMenu1);
		// Rows before the removed entry keep their index, later ones shift up by one. With index
		// 1, tapping capital at position 1 stores 2. With index 3, the text row at position 3
		// stores 4, a value beyond the four show entries.
		if (position < selectedIndexMenu1) {
			this.args.putInt("LAN_QUIZ_MENU2_SELECTED_INDEX", position);
		} else {
			this.args.putInt("LAN_QUIZ_MENU2_SELECTED_INDEX", position + 1);
		}
		this.pushViewController(new LearnAboutTheWorldMenuViewController(this
				.getTabRootManager(), this.args));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			// Only the font-factor key is handled; notifyDataSetChanged re-runs getView so each
			// row picks up the new size.
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				float factor = ((MainActivity) this.getActivity())
						.getOtherTextFontSizeFactor();
				this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						this.textSize1 * factor);
				this.size = this.textSize5 * factor;
				adap.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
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
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v;
			ViewHolder holder;
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			if (convertView == null) {
				// When convertView is not null, we can reuse it directly, there
				// is no
				// need
				// to re-inflate it. We only inflate a new View when the
				// convertView
				// supplied
				// by ListView is null.
				v = mInflater.inflate(R.layout.test_list_content, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) v.findViewById(R.id.list_image);
				holder.listLable = (TextView) v.findViewById(R.id.list_label);
				// Bind the data efficiently with the holder.
				v.setClickable(true);
				v.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			// Decodes the bitmap again on every bind, recycled rows included.
			holder.imageView
					.setImageBitmap(BitmapFactory.decodeResource(context
							.getResources(), items.get(position).imageId));
			holder.listLable.setText(items.get(position).lable);

			// set color
			Utils.initListItemBackground(v, position, items
					.size(), true);

			// Rebound on each call so a reused row passes its current list position to
			// onListItemClick.
			OnClickListener onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					onListItemClick(position);
				}
			};
			v.setOnClickListener(onClickListener);
			holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			return v;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// All rows share id 0; selection goes through the per-row click listener instead.
			return 0;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Gives the label string, not the ListItem.
			return items != null ? items.get(position).lable : null;
		}

		class ViewHolder {
			ImageView imageView;
			TextView listLable;
		}
	}

	/**
	 * One menu row: a drawable resource id and its label text.
	 */
	class ListItem {
		int imageId;
		String lable;

		public ListItem(int imageId, String lable) {
			this.imageId = imageId;
			this.lable = lable;
		}

	}
}
