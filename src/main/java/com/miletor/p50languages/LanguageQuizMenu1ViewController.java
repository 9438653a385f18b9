/*
 * Shows the first language-quiz menu as a list of five rows, each with an image and a label.
 * Tapping row 0 opens the learn-about-the-world screen, or an alert first when the device is
 * offline. Tapping any other row stores its index minus one in the bundle and pushes the second
 * quiz menu. The constructor builds the row list and the adapter once. The inner adapter reads the
 * outer items and size fields, so onSharedPreferenceChanged can resize rows by updating size and
 * asking the list to redraw.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.miletor.utils.DialogUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.util.Vector;

public class LanguageQuizMenu1ViewController extends AbstractViewController {
	private ListView listView;
	private TextView titleTextView;
	private float textSize1;
	private float textSize5;
	/**
	 * Pixel text size for every row label, equal to textSize5 times the "other text" font factor;
	 * getView applies it each time it binds a row.
	 */
	private float size;
	private EfficientAdapter adap;
	/**
	 * Bundle received from the caller; keys are put into this same object, which is then handed to
	 * whichever controller gets pushed next.
	 */
	private Bundle args;
	private Vector<ListItem> items = new Vector<ListItem>();
	private View v;

	public LanguageQuizMenu1ViewController(
			AbstractTabRootManager tabRootManager, Bundle bundle) {
		super(tabRootManager, R.layout.lan_quiz_menu1);

		try {
			this.textSize1 = ((MainActivity) this.getActivity())
					.getTextSize1();
			this.textSize5 = ((MainActivity) this.getActivity())
					.getTextSize5();
			float factor = ((MainActivity) this.getActivity())
					.getOtherTextFontSizeFactor();
			// For example, a textSize5 of 30 px and a factor of 1.2 give 36 px row labels.
			this.size = this.textSize5 * factor;

			this.args = bundle;
			this.v = this.getView();
			listView = (ListView) this.v.findViewById(R.id.list_view);
			titleTextView = (TextView) this.v.findViewById(R.id.title_text_view);
			this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.textSize1 * factor);

			// Row order matters because onListItemClick maps position 0 to the learn screen and
			// positions 1 to 4 to indices 0 to 3, which the second menu reads against its flag,
			// country, capital, language order.
			items.add(new ListItem(R.drawable.learn_about_world,
					StringUtils.getStringLearnAboutWorld()));
			items.add(new ListItem(R.drawable.find_flag, StringUtils
					.getStringFindFlag()));
			items.add(new ListItem(R.drawable.find_country, StringUtils
					.getStringFindCountry()));
			items.add(new ListItem(R.drawable.find_capital, StringUtils
					.getStringFindCapital()));
			items.add(new ListItem(R.drawable.find_language, StringUtils
					.getStringFindLanguage()));

			adap = new EfficientAdapter(this.getActivity());
			listView.setAdapter(adap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onListItemClick(int position) {
		if (position == 0) {
			if (Utils.isDeviceOnline(this.getActivity()))
				showLearnAboutTheWorldMenu();
			else
				showOfflineAlert();
		} else {
			// Shift by one because row 0 is not a quiz; for example, tapping "find capital" at
			// position 3 stores 2, which the second menu uses to pick its title and drop its
			// matching show row.
			this.args.putInt("LAN_QUIZ_MENU1_SELECTED_INDEX", position - 1);
			this.pushViewController(new LanguageQuizMenu2ViewController(
					this.getTabRootManager(), this.args));
		}
	}

	private void showLearnAboutTheWorldMenu() {
		this.args.putInt("CONTINENT_DISPATCH_TYPE",
				LearnAboutTheWorldMenuViewController.DISPATCH_TYPE_LEARN);
		this.pushViewController(new LearnAboutTheWorldMenuViewController(this
				.getTabRootManager(), this.args));
	}

	private void openWirelessSettings() {
		this.getActivity().startActivity(
				new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * One button's listener dismisses the dialog and opens the system wireless settings; the other
	 * dismisses it and continues to the learn screen anyway.
	 */
	private void showOfflineAlert() {
		DialogUtils.showAlertMessage(this.getActivity(),
				StringUtils.getStringGoOnlineForAllFeatures(),
				new DialogUtils.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
						openWirelessSettings();
					}

				}, new DialogUtils.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
						showLearnAboutTheWorldMenu();
					}

				});
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			// Only this key is handled; sizes are recomputed from the base sizes stored in the
			// constructor, and notifyDataSetChanged makes the list call getView again so the new
			// size reaches each row.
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
			// The bitmap is decoded from resources on every bind, including when a recycled row is
			// reused.
			holder.imageView
					.setImageBitmap(BitmapFactory.decodeResource(context
							.getResources(), items.get(position).imageId));
			holder.listLable.setText(items.get(position).lable);

			// set color
			Utils.initListItemBackground(v, position, items
					.size(), true);

			// A new listener is attached on each bind so a recycled row reports the position it
			// now shows, not the one it was inflated for.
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
			// Every row reports id 0; clicks are routed by the per-row listener set in getView,
			// not by item id.
			return 0;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's label string rather than the ListItem.
			return items != null ? items.get(position).lable : null;
		}

		class ViewHolder {
			ImageView imageView;
			TextView listLable;
		}
	}

	/**
	 * One menu row: a drawable resource id and the label shown beside it.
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
