/*
 * Stand-in for Google Maps, which no registry here serves: only what the app calls. It draws
 * nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
