/*
 * Robolectric tests that drive the Main search form by clicking its rows and checking both the
 * label TextViews and Main's id fields. choose and chooseInLatestDialog pick a label from the list
 * dialog a row opens. pickRange runs SelezioneDaA from the request Main starts, then feeds the
 * picker's result back to Main. The last two tests check the toast shown for a geocoded GPS fix,
 * and that Cerca without a comune raises an alert and starts no activity.
 */
package altetix.duefimmobiliare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	Main main;

	@Before
	public void openSearchForm() {
		// setup() takes the activity through create, start and resume, so every row and TextView
		// exists before a test clicks it.
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	/**
	 * Casts to TextView, so an id that names another kind of view throws ClassCastException.
	 */
	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void newInstallRestoresDefaultCriteria() {
		assertEquals("Vendita", text(R.id.text_contratto));
		for (int id : new int[] { R.id.text_tipologia, R.id.text_comune, R.id.text_zona,
				R.id.text_prezzo, R.id.text_locali, R.id.text_superficie })
			assertEquals("Qualsiasi", text(id));
		// The "Vendita" label comes with contratto id 1, the default that Main keeps next to the
		// text.
		assertEquals(1, main.id_contratto);
	}

	/** Clicks the row, then picks the dialog's list item that shows the label. */
	void choose(int row, String label) {
		main.findViewById(row).performClick();
		chooseInLatestDialog(label);
	}

	static void chooseInLatestDialog(String label) {
		// The latest dialog is the one the preceding click opened, so this must follow that click;
		// the cast expects an AlertDialog whose items sit in a ListView.
		ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// A ListView makes child views only when laid out; populateItems has the shadow build
			// them so getChildAt(i) is not null.
			shadowOf(list).populateItems();
			// Labels are compared after trimming, so an item shown with surrounding spaces still
			// matches.
			if (label.equals(((TextView) list.getChildAt(i)).getText().toString().trim())) {
				// Clicks with position and id both i, as a tap would, then stops at the first
				// match.
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		// Reached when no item carries the label, so the failure names what was missing.
		throw new AssertionError(label + " not listed");
	}

	@Test
	public void typeAndContractDialogsListTheDatabaseAndFillTheirRows() {
		choose(R.id.id_riga_tipologia, "Villa");
		assertEquals("Villa", text(R.id.text_tipologia));
		assertEquals(7, main.id_tipologia);
		choose(R.id.id_riga_contratto, "Affitto");
		assertEquals("Affitto", text(R.id.text_contratto));
		assertEquals(2, main.id_contratto);
	}

	/** Opens the range picker from the row, picks a list position, and hands its result back. */
	void pickRange(int row, int position) {
		main.findViewById(row).performClick();
		// Takes the recorded request, intent plus request code, which receiveResult needs later to
		// route the answer.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SelezioneDaA.class.getName(), request.getComponent().getClassName());
		// Built from Main's own intent, so the picker reads the extras Main put there.
		SelezioneDaA picker = Robolectric.buildActivity(SelezioneDaA.class, request).setup().get();
		ListView list = picker.getListView();
		shadowOf(list).performItemClick(position);
		// receiveResult looks up the request code of this request and calls Main's
		// onActivityResult with the picker's code and intent.
		shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	@Test
	public void rangeRowsShowThePickersResult() {
		pickRange(R.id.id_riga_prezzo, 2);
		// Price position 2 under the default Vendita contract gives bounds 100000 and 200000.
		assertEquals("da 100000\u20AC a 200000\u20AC", text(R.id.text_prezzo));
		pickRange(R.id.id_riga_locali, 5);
		assertEquals("oltre i 5 locali ", text(R.id.text_locali));
		pickRange(R.id.id_riga_superficie, 1);
		assertEquals("meno di 30 mq ", text(R.id.text_superficie));
		// Position 0 returns -1 for both bounds (see SelezioneDaATest), and the row goes back to
		// Qualsiasi even after an earlier pick.
		pickRange(R.id.id_riga_superficie, 0);
		assertEquals("Qualsiasi", text(R.id.text_superficie));
	}

	@Test
	public void gpsPositionIsToastedWithItsLocality() {
		Address address = new Address(Locale.ITALY);
		address.setLocality("Parma");
		// main.geocoder is the Geocoder Main uses; the shadow returns this Parma address for the
		// next reverse lookup.
		shadowOf(main.geocoder).setFromLocation(Collections.singletonList(address));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(44.80);
		location.setLongitude(10.33);
		// Delivers the fix to whatever Main registered for GPS_PROVIDER during setup.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		// Runs everything queued on the main looper, so work Main posts after the fix is done
		// before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Parma", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cercaWithoutComuneAlertsAndOpensNothing() {
		main.findViewById(R.id.cerca).performClick();
		assertEquals("ATTENZIONE\nI campi 'Contratto' e 'Comune' sono obbligatori per effettuare la ricerca.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With only the defaults, no comune is set; a null here shows the search screen was not
		// started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
