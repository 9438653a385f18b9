/*
 * Stand-in for the missing UserManagementMenuViewController, the entry to a sign-in service of
 * another version of the app. That service is not rebuilt here: this screen shows its title only.
 */
package com.miletor.viewcontrollers;

import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.p50languages.MainActivity;
import com.miletor.p50languages.R;

public class UserManagementMenuViewController extends AbstractViewController {

	private TextView titleTextView;
	private float textSize1;

	public UserManagementMenuViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.user_management_menu);
		try {
			textSize1 = ((MainActivity) getActivity()).getTextSize1();
			titleTextView = (TextView) getView().findViewById(R.id.title_text_view);
			titleTextView.setText(getString(R.string.login_to_get_it_free));
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSize1 * ((MainActivity) getActivity()).getOtherTextFontSizeFactor());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			if ("KEY_FONT_FACTOR_OTHETRS".equals(key)) {
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize1 * ((MainActivity) getActivity()).getOtherTextFontSizeFactor());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
