/*
 * Shows one country's emergency details from a single JSON object: title, country code, flag, and
 * the medical, fire and police numbers. Everything is filled in once by the constructor, with the
 * title sized by textSize1 times the font factor from MainActivity, and a button opens a Wikipedia
 * page on emergency numbers. A missing key makes getString throw, and the catch skips every field
 * after it.
 */
package com.miletor.p50languages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

import org.json.JSONObject;

public class EmergencyNumbersViewController extends AbstractViewController {

	private float textSize1;
	private float textSize5;
	private View v;
	private TextView titleTextView;
	private float size;
	private TextView tvCountryCode;
	private TextView tvMedical;
	private TextView tvFire;
	private TextView tvPolice;
	private ImageView ivFlag;

	public EmergencyNumbersViewController(
			AbstractTabRootManager tabRootManager, JSONObject data) {
		super(tabRootManager, R.layout.emergency_numbers);
		try {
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
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://en.wikipedia.org/wiki/Emergency_telephone_number"));
								getActivity().startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1
					* factor);
			// data is one element of a continent array, read here for the keys "country",
			// "country_code", "flag_id", "medical", "fire" and "police".
			titleTextView.setText(data.getString("country"));
			tvCountryCode = (TextView) v.findViewById(R.id.tv_country_code);
			tvMedical = (TextView) v.findViewById(R.id.tv_medical);
			tvFire = (TextView) v.findViewById(R.id.tv_fire);
			tvPolice = (TextView) v.findViewById(R.id.tv_police);
			ivFlag = (ImageView) v.findViewById(R.id.iv_flag);
			tvCountryCode.setText(data.getString("country_code"));
			// The flag resolves to the raw resource named "f" plus flag_id; decoding failure gives
			// a null bitmap.
			ivFlag.setImageBitmap(getBitmapFromResourceID(getResourceID(data
					.getString("flag_id"))));
			makeUnderlined(tvMedical, data.getString("medical"));
			makeUnderlined(tvFire, data.getString("fire"));
			makeUnderlined(tvPolice, data.getString("police"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the given text on the view; no underline is applied.
	 * 
	 * @param textView
	 * @param string
	 */
	private void makeUnderlined(TextView textView, String string) {
		// Any exception from setText is printed and swallowed, so the later fields are still
		// filled.
		try {
			textView.setText(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bitmap getBitmapFromResourceID(int id) {
		Bitmap ret = null;
		try {
			ret = BitmapFactory.decodeResource(getActivity().getResources(), id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private int getResourceID(String toGet) {
		// Returns 0 when no raw resource with that name exists in this package.
		return getActivity().getResources().getIdentifier("f" + toGet, "raw",
				this.getClass().getPackage().getName());
	}

}
