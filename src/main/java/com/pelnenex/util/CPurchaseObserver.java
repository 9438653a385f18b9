package com.pelnenex.util;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.miletor.utils.Constants;

/**
 * Records purchase state changes reported by the billing service. The paid flag for the product
 * id is stored under Constants.KEY_IS_PAID + productId, which Utils.isLicensed reads, together
 * with the change time under "IN_APP_PURCHASED_ITEM_CHANGED_TIME", which MainActivity and the
 * screens listen to. Both are written in one commit, so listeners see the new paid flag.
 */
public class CPurchaseObserver {

	private final Activity activity;

	public CPurchaseObserver(Activity activity) {
		this.activity = activity;
	}

	public void onPurchaseStateChange(String productId, boolean purchased) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean(Constants.KEY_IS_PAID + productId, purchased)
				.putLong("IN_APP_PURCHASED_ITEM_CHANGED_TIME", System.currentTimeMillis()).commit();
	}
}
