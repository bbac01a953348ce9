/*
 * Shows a map screen with one marker for each entry of Utils.latLongAgenzia. Each marker has the
 * app name as its title and the agency address string as its snippet. The camera then centres on
 * the first entry at street-level zoom 15.
 */
package altetix.duefimmobiliare;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * "Dove siamo": the map with the agency's position(s).
 */
public class MainActivity extends FragmentActivity {

	GoogleMap googleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappa_lista_annunci);

		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		googleMap = fm.getMap();
		// HomeTest expects exactly one marker, which matches the array's single entry.
		for (LatLng latLong : Utils.latLongAgenzia) {
			googleMap.addMarker(new MarkerOptions()
					.position(latLong)
					.title(getString(R.string.app_name))
					.snippet(getString(R.string.indirizzo_agenzia))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
		}
		// This uses index 0, so latLongAgenzia must hold at least one position or this line
		// throws.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Utils.latLongAgenzia[0], 15));
	}
}
