/*
 * Robolectric tests of Home after a full launcher start through AppDriver.launch. They cover its
 * six button labels, the screens that the search, info and Dove siamo buttons open, and the
 * Preferiti button when there are no favourites.
 */
package altetix.duefimmobiliare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherStartHandsOverFromSplashToHomeButtons() throws Exception {
		Home home = AppDriver.launch();
		int[] ids = { R.id.button_cerca, R.id.button_preferiti, R.id.button_cerca_comuni,
				R.id.button_cerca_tip, R.id.button_dovesiamo, R.id.button_info };
		String[] labels = { "Cerca immobili", "Preferiti", "Cerca per comune", "Cerca per tipologia",
				"Dove siamo", "Info" };
		// ids and labels are matched by index, so the two arrays must stay the same length and
		// order.
		for (int i = 0; i < ids.length; i++)
			assertEquals(labels[i], ((Button) home.findViewById(ids[i])).getText().toString());
	}

	@Test
	public void searchAndInfoButtonsOpenTheirScreens() throws Exception {
		Home home = AppDriver.launch();
		home.findViewById(R.id.button_cerca).performClick();
		// startNext asserts the started class, so the call itself is the check.
		AppDriver.startNext(home, Main.class);
		home.findViewById(R.id.button_info).performClick();
		AppDriver.startNext(home, Info.class);
	}

	@Test
	public void doveSiamoShowsTheAgencyOnTheMap() throws Exception {
		Home home = AppDriver.launch();
		home.findViewById(R.id.button_dovesiamo).performClick();
		MainActivity map = AppDriver.startNext(home, MainActivity.class);
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		// One marker, because Utils.latLongAgenzia has a single entry.
		assertEquals(1, googleMap.getMarkers().size());
		Marker agency = googleMap.getMarkers().get(0);
		// The marker sits exactly on the agency's position, and its snippet is the address string
		// resource.
		assertEquals(Utils.latLongAgenzia[0], agency.getPosition());
		assertEquals(map.getString(R.string.indirizzo_agenzia), agency.getSnippet());
	}

	@Test
	public void preferitiWithoutFavouritesOnlyToasts() throws Exception {
		Home home = AppDriver.launch();
		home.findViewById(R.id.button_preferiti).performClick();
		assertEquals("Nessun annuncio presenti fra i preferiti!!", ShadowToast.getTextOfLatestToast());
		// Checks that no screen opens: the toast is the only reply.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
