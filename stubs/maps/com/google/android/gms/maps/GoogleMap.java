/*
 * Stand-in for Google Maps, which no registry here serves: only what the app calls. It draws
 * nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers it is given; tap() stands in for a user's tap on a marker. It draws nothing,
 * so a camera update moves nothing.
 */
public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public final void moveCamera(CameraUpdate update) {
	}

	/**
	 * onFinish runs at once, unlike Google Maps, which calls it when the animation ends.
	 */
	public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		if (callback != null)
			callback.onFinish();
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public boolean tap(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
