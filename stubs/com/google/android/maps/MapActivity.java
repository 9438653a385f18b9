/*
 * Stand-in for MapActivity of the Google Maps API v1 add-on (maps.jar), which is not available
 * here. It is a plain Activity; subclasses still answer isRouteDisplayed().
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
