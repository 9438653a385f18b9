/*
 * Stand-in for Overlay of the Google Maps API v1 add-on: something a MapView holds in its
 * overlay list. Nothing is drawn.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
