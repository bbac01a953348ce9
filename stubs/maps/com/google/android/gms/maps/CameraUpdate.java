/*
 * Stand-in for Google Maps, which no registry here serves: only what the app calls. It draws
 * nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera target and zoom; zoomTo leaves the target null.
 */
public final class CameraUpdate {

	/**
	 * Public fields in this stub. The real CameraUpdate exposes neither a target nor a zoom.
	 */
	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
