/*
 * Stand-in for the registration id lookup of Google's C2DM/GCM client library: returns the id
 * C2DMessaging.register kept for the app, or null before any registration.
 */
package com.google.android.c2dm;

import android.content.Context;
import android.preference.PreferenceManager;

public class GCMUtils {

	public static String getRegId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(C2DMessaging.KEY_REGISTRATION_ID,
				null);
	}
}
