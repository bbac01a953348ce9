/*
 * Stand-in for Google Maps, which no registry here serves: only what the app calls. It draws
 * nothing.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions options;

	/**
	 * A public constructor in this stub. Google Maps markers come only from addMarker.
	 */
	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}
}
