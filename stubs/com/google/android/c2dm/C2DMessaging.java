/*
 * Stand-in for the push messaging registration of Google's C2DM/GCM client library; no push
 * service is reachable here. register keeps a registration id for the app in the default
 * preferences, which GCMUtils.getRegId returns from then on.
 */
package com.google.android.c2dm;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.UUID;

public class C2DMessaging {

	static final String KEY_REGISTRATION_ID = "C2DM_REGISTRATION_ID";

	public static void register(Context context, String senderId) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(KEY_REGISTRATION_ID, senderId + ":" + UUID.randomUUID()).commit();
	}
}
