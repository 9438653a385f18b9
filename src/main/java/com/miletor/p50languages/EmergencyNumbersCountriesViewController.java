/*
 * Shows the countries of one continent as a list and opens a detail screen for the tapped country.
 * The constructor parses the emergency-number JSON asset, keeps the array at the given index in
 * targetContinent, sizes the title, wires a button that opens a Wikipedia page, and attaches
 * EfficientAdapter, which reads targetContinent each time a row is drawn. A row tap calls
 * onListItemClick, which pushes an EmergencyNumbersViewController built from that country's
 * object. A font-factor preference change recomputes the sizes and redraws the rows.
 */
package com.miletor.p50languages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Utils;

import org.json.JSONArray;

public class EmergencyNumbersCountriesViewController extends
		AbstractViewController {

	private float textSize1;
	private float textSize5;
	private View v;
	private TextView titleTextView;
	private ListView listView;
	/**
	 * Country objects of the chosen continent; rows read "flag_id" and "country", and the detail
	 * screen receives the whole object.
	 */
	private JSONArray targetContinent;
	/**
	 * Pixel size for row labels, textSize5 times the font factor; the adapter reads it on every
	 * bind.
	 */
	private float size;
	private EfficientAdapter adap;

	public EmergencyNumbersCountriesViewController(
			AbstractTabRootManager tabRootManager, int index, String continent) {
		super(tabRootManager, R.layout.emergency_numbers_countries);
		try {
			// The whole asset is parsed, and index picks one element of the top-level array; an
			// index out of range throws, and the catch skips every later step of setup.
			JSONArray allContinentes = new JSONArray(new String(
					Utils.getAssetsFileData(getActivity(),
							"json/EmergencyNumbers.json")));
			targetContinent = allContinentes.getJSONArray(index);
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			textSize5 = ((MainActivity) getActivity()).getTextSize5();
			float factor = ((MainActivity) getActivity())
					.getOtherTextFontSizeFactor();
			size = textSize5 * factor;
			v = getView();
			v.findViewById(R.id.button_wikipedia).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							try {
								// ACTION_VIEW with an http URI lets the system pick a browser; if
								// no activity can handle it, startActivity throws and the catch
								// prints it.
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://en.wikipedia.org/wiki/Emergency_telephone_number"));
								getActivity().startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			listView = (ListView) v.findViewById(R.id.list_view);
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			// The title uses the same factor as the rows, so 40 px with factor 1.5 gives 60 px.
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
					* factor);
			titleTextView.setText(continent);
			adap = new EfficientAdapter(getActivity());
			listView.setAdapter(adap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * position is the row index in targetContinent, so the detail screen gets the same object the
	 * row was drawn from.
	 */
	protected void onListItemClick(int position) {
		try {
			pushViewController(new EmergencyNumbersViewController(
					getTabRootManager(), targetContinent.getJSONObject(position)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bitmap getBitmapFromResourceID(int id) {
		Bitmap ret = null;
		try {
			// Any exception yields null instead of a bitmap.
			ret = BitmapFactory.decodeResource(getActivity().getResources(), id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private int getResourceID(String toGet) {
		// Finds a raw resource named "f" plus the flag id in this package, so flag id "us" looks
		// up "fus"; getIdentifier returns 0 when no such resource exists.
		return getActivity().getResources().getIdentifier("f" + toGet, "raw",
				this.getClass().getPackage().getName());
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			// Only this preference key triggers a resize; it must match the key under which the
			// factor is stored.
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				float factor = ((MainActivity) getActivity())
						.getOtherTextFontSizeFactor();
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
						* factor);
				size = textSize5 * factor;
				// Makes the list rebind its visible rows, and getView applies the new size to
				// each.
				adap.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ListItem {
		int imageId;
		String lable;

		public ListItem(int imageId, String lable) {
			super();
			this.imageId = imageId;
			this.lable = lable;
		}

	}

	public class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public int getCount() {
			// The row count is the continent array's length.
			return targetContinent.length();
		}

		public Object getItem(int position) {
			Object ret = null;
			try {
				ret = targetContinent.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				final ViewHolder holder;
				// Rows are recycled: a view is inflated only when none is supplied, and its
				// children are cached in a ViewHolder tag so later binds skip findViewById.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.country_list_content, null);
					holder = new ViewHolder();
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.flag_image);
					holder.listLable = (TextView) convertView
							.findViewById(R.id.language_label);
					convertView.setClickable(true);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Flag and label are set on every bind because a recycled view still shows its
				// previous row.
				holder.imageView
						.setImageBitmap(getBitmapFromResourceID(getResourceID(targetContinent
								.getJSONObject(position).getString("flag_id"))));
				holder.listLable.setText(targetContinent.getJSONObject(
						position).getString("country"));
				Utils.initListItemBackground(convertView, position,
						targetContinent.length(), false);
				// A new listener per bind captures this position and replaces the one left on a
				// recycled view.
				OnClickListener onClickListener = new OnClickListener() {
					public void onClick(View v) {
						onListItemClick(position);
					}
				};
				convertView.setOnClickListener(onClickListener);
				// Setting the size on every bind lets rows follow font-factor changes.
				holder.listLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView listLable;
		}
	}

}
