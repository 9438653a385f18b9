/*
 * Stand-in for OverlayItem of the Google Maps API v1 add-on: one marker's point, title and
 * snippet.
 */
package com.google.android.maps;

public class OverlayItem {

	final GeoPoint point;
	final String title;
	final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}
}
