/*
 * Stand-in for MapController of the Google Maps API v1 add-on. The stand-in MapView draws no
 * map, so zooming and panning have nothing to move.
 */
package com.google.android.maps;

public class MapController {

	MapController() {
	}

	public int setZoom(int zoomLevel) {
		return zoomLevel;
	}

	public void animateTo(GeoPoint point) {
	}
}
