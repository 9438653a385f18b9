/*
 * Shows the three word types for the opposites game and allows each one only if it is free or the
 * current learning language is licensed. The constructor reads text sizes and the learning
 * language, checks the license once and attaches the adapter. The adapter greys out rows that are
 * locked. Tapping an allowed row stores the word type in the shared args and opens
 * OppositesViewController. Tapping a locked row opens a purchase dialog whose buttons request a
 * product for all languages or for the current one. Preference changes resize the text or, after a
 * purchase change, recheck the license.
 */
package com.miletor.p50languages;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;

import java.util.Vector;

public class OppositesMenuViewController extends AbstractViewController {

	/**
	 * One flag per row, in the order of items; true means the row opens without a license, so
	 * nouns and verbs are free and adjectives are locked. It is indexed directly by position, so
	 * its length must match the number of rows.
	 */
	private static final boolean[] FREE_INDEXES = { true, true, false };
	/**
	 * Set in the constructor and refreshed only on the purchase-change preference; both
	 * onListItemClick and the row colour in getView read it.
	 */
	private boolean isLicensed;
	private Vector<ListItem> items = new Vector<ListItem>();
	private Bundle args;
	private View v;
	private ListView listView;
	private TextView titleTextView;
	private float size;
	private float textSize5;
	private float textSize1;
	private EfficientAdapter adap;
	private String learningLangugaeCode;
	private String learningLangugaeName;

	public OppositesMenuViewController(AbstractTabRootManager manager,
			Bundle args) {
		super(manager, R.layout.opposites_menu);
		try {
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			float factor = ((MainActivity) getActivity())
					.getOtherTextFontSizeFactor();

			size = textSize5 * factor;

			learningLangugaeCode = Utils.getLearingLanguageCode();
			learningLangugaeName = Utils.getLearingLanguageName();

			isLicensed = Utils.isLicensed(learningLangugaeCode);
			this.args = args;
			v = getView();
			listView = (ListView) v.findViewById(R.id.list_view);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
					* ((MainActivity) getActivity())
							.getOtherTextFontSizeFactor());
			items.add(new ListItem(R.drawable.nouns, getString(R.string.nouns)));
			items.add(new ListItem(R.drawable.verbs, getString(R.string.verbs)));
			items.add(new ListItem(R.drawable.adjectives, getString(R.string.adjectives)));
			adap = new EfficientAdapter(getActivity());
			listView.setAdapter(adap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onListItemClick(int position) {
		// The word type is position + 1, so nouns are 1, verbs 2 and adjectives 3. It is written
		// into the same args bundle this menu holds, so the value stays in the bundle for later
		// pushes too.
		if (isLicensed || FREE_INDEXES[position]) {
			args.putInt("KEY_WORD_TYPE", position + 1);
			pushViewController(new OppositesViewController(getTabRootManager(),
					args));
		} else {
			showPurchaseDialog();
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {

				float factor = ((MainActivity) getActivity())
						.getOtherTextFontSizeFactor();
				size = textSize5 * factor;
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize1 * factor);
				adap.notifyDataSetChanged();
			} else if ("IN_APP_PURCHASED_ITEM_CHANGED_TIME".equals(key)) {
				boolean isLic = Utils.isLicensed(learningLangugaeCode);
				// Only a change of state matters. The flag is updated in both directions, so taps
				// are allowed or blocked at once, but rows are redrawn only when a license is
				// gained, turning grey labels black.
				if (isLic != isLicensed) {
					isLicensed = isLic;
					if (isLicensed) {
						adap.notifyDataSetChanged();
					}

				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	private void showPurchaseDialog() {
		try {
			final Dialog d = new Dialog(getActivity(),android.R.style.Theme_Dialog);

			d.requestWindowFeature(Window.FEATURE_NO_TITLE);

			d.setContentView(R.layout.purchase_request_layout);

			// The dialog cannot be cancelled, so it closes only through one of its three buttons,
			// each of which dismisses it before doing anything else.
			d.setCancelable(false);
			final Typeface tf = Utils.getTypeface(getActivity(),learningLangugaeCode);

			Button buttonOK = (Button) d.findViewById(R.id.buy_all_button);
			// For language code "BN" the learning-language typeface is not applied to any button.
			// The per-language button is labelled with the fixed name "Bangla" instead of
			// learningLangugaeName.
			if (!"BN".equals(learningLangugaeCode)) {
				buttonOK.setTypeface(tf);

			}
			buttonOK.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
					// "ALL" goes where a language code goes and is turned into a product id by
					// Utils.getProductId, like the single-language case below.
					purchase("ALL");

				}
			});

			Button buttonThis = (Button) d.findViewById(R.id.buy_this_button);
			if (!"BN".equals(learningLangugaeCode)) {
				buttonThis.setText(StringUtils
						.getStringBuyButton(learningLangugaeName));
				buttonThis.setTypeface(tf);
			}else{
				buttonThis.setText(StringUtils
						.getStringBuyButton("Bangla"));
			}

			buttonThis.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();

					purchase(learningLangugaeCode);
				}
			});

			Button buttonLater = (Button) d.findViewById(R.id.not_now_button);
			if (!"BN".equals(learningLangugaeCode)) {
				buttonLater.setTypeface(tf);
			}

			buttonLater.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});

			d.show();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void purchase(String languageCode) {
		try {
			// A purchase is requested only when the device is online; otherwise the user sees an
			// alert asking them to go online, and nothing else happens.
			if (Utils.isDeviceOnline(getActivity())) {
				((MainActivity) getActivity()).requestPurchase(Utils
						.getProductId(languageCode));
			} else {
				DialogUtils
						.showAlertMessage(getActivity(),
								StringUtils.getStringGoOnlineBuy());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public class EfficientAdapter extends BaseAdapter {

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

			return items != null ? items.get(position).lable : null;
		}

		/**
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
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
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.opposites_menu_list_content, null);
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
			holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), items.get(position).imageId));
			// Open rows are drawn in black and locked ones in opaque grey. Both branches set a
			// colour because a recycled row keeps the colour from its previous bind.
			if (isLicensed || FREE_INDEXES[position]) {
				holder.listLable.setTextColor(Color.BLACK);
			} else {
				holder.listLable.setTextColor(0xff999999);
			}
			holder.listLable.setText(items.get(position).lable);

			Utils.initListItemBackground(convertView, position, items.size(),
					true);

			// A listener is created on each bind so that a recycled row reports its current
			// position.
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
