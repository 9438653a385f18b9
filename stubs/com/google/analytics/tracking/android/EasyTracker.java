/*
 * Stand-in for EasyTracker of Google Analytics v3; no analytics service is used here.
 * Sending an event has no effect.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Map;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void send(Map<String, String> params) {
	}
}
