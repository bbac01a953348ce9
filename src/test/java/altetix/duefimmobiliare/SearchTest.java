/*
 * Robolectric tests of Main's comune and zone pickers and of Cerca, with answers served over HTTP
 * by agenzia.WebService, which openSearchForm starts before each Main is built. openPicker clicks
 * a row, takes the result request it records, and builds the picker from that intent. returnTo
 * clicks a picker row and hands the result to Main under the request code the test names. The
 * Cerca tests build the ListaAnnunci screen that Main starts, through AppDriver.startNext, and
 * read its listings with ListaAnnunciTest's helpers.
 */
package altetix.duefimmobiliare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import agenzia.WebService;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The search form's jobs against the web service's stand-in: the comune and zone pickers, and
 * "Cerca" into the list of listings.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	Main main;

	@Before
	public void openSearchForm() throws Exception {
		// start returns early while a server is up, so calling it before every test binds port
		// 8765 and reads annunci.json only once per run.
		WebService.start();
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String rowText(ListView list, int position) {
		// Builds the ListView's child views so getChildAt(position) finds a row.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(position)).getText().toString();
	}

	/** Starts the picker that the row opens for a result, and hands back what the pick returns. */
	<T extends Activity> T openPicker(int row, Class<T> picker) throws Exception {
		main.findViewById(row).performClick();
		// The condition only peeks at the pending result request, so
		// getNextStartedActivityForResult below can still take it.
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivityForResult() != null;
			}
		});
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(picker.getName(), request.intent.getComponent().getClassName());
		// Declared final so the anonymous Callable below can read it.
		final T screen = Robolectric.buildActivity(picker, request.intent).setup().get();
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Counts and rows of ListView01 mean nothing until it has an adapter, which is
				// what this condition checks.
				return ((ListView) screen.findViewById(R.id.ListView01)).getAdapter() != null;
			}
		});
		return screen;
	}

	void returnTo(Activity picker, int requestCode, int position, ListView list) {
		shadowOf(list).performItemClick(position);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The code comes from the caller, not from the request, and must match what Main expects:
		// TIPOLOGIA_COMUNI or TIPOLOGIA_ZONE.
		shadowOf(main).callOnActivityResult(requestCode, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void comuniAreListedFilteredAndChosen() throws Exception {
		RicercaComuni comuni = openPicker(R.id.id_riga_comune, RicercaComuni.class);
		ListView list = (ListView) comuni.findViewById(R.id.ListView01);
		// Unfiltered, three comuni are listed with Parma first.
		assertEquals(3, list.getCount());
		assertEquals("Parma", rowText(list, 0));
		((EditText) comuni.findViewById(R.id.EditText01)).setText("fi");
		assertEquals(1, list.getCount());
		assertEquals("Fidenza", rowText(list, 0));
		returnTo(comuni, Main.TIPOLOGIA_COMUNI, 0, list);
		assertEquals("Fidenza", text(main, R.id.text_comune));
		assertEquals("34014", main.stringa_id_comune);
	}

	@Test
	public void zonesOfTheChosenComuneAreListedAndChosen() throws Exception {
		RicercaComuni comuni = openPicker(R.id.id_riga_comune, RicercaComuni.class);
		returnTo(comuni, Main.TIPOLOGIA_COMUNI, 0, (ListView) comuni.findViewById(R.id.ListView01));
		// Unfiltered position 0 is Parma, whose id 34027 is what the zone request is then built
		// from.
		assertEquals("34027", main.stringa_id_comune);

		RicercaZone zone = openPicker(R.id.id_riga_zona, RicercaZone.class);
		ListView list = (ListView) zone.findViewById(R.id.ListView01);
		assertEquals(2, list.getCount());
		assertEquals("Oltretorrente", rowText(list, 1));
		returnTo(zone, Main.TIPOLOGIA_ZONE, 1, list);
		assertEquals("Oltretorrente", text(main, R.id.text_zona));
		// The second zone row, Oltretorrente, carries zona id "2".
		assertEquals("2", main.stringa_id_zona);
	}

	@Test
	public void zoneRowWithoutComuneToasts() {
		main.findViewById(R.id.id_riga_zona).performClick();
		assertEquals("Selezionare prima il comune!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cercaKeepsTheChosenTypeUntilQualsiasiIsChosen() throws Exception {
		main.findViewById(R.id.id_riga_tipologia).performClick();
		MainTest.chooseInLatestDialog("Villa");
		RicercaComuni comuni = openPicker(R.id.id_riga_comune, RicercaComuni.class);
		returnTo(comuni, Main.TIPOLOGIA_COMUNI, 0, (ListView) comuni.findViewById(R.id.ListView01));
		main.findViewById(R.id.cerca).performClick();
		// Villa in Parma leaves only listing 102.
		assertEquals("102", ListaAnnunciTest.ids(AppDriver.startNext(main, ListaAnnunci.class)));

		main.findViewById(R.id.id_riga_tipologia).performClick();
		MainTest.chooseInLatestDialog("Qualsiasi");
		assertEquals("Qualsiasi", text(main, R.id.text_tipologia));
		// Choosing Qualsiasi sets id_tipologia to 0, and the next Cerca no longer filters by type,
		// widening the result to 101, 102 and 106.
		assertEquals(0, main.id_tipologia);
		main.findViewById(R.id.cerca).performClick();
		assertEquals("101 102 106", ListaAnnunciTest.ids(AppDriver.startNext(main, ListaAnnunci.class)));
	}

	@Test
	public void cercaSavesTheCriteriaAndListsTheMatchingListings() throws Exception {
		main.findViewById(R.id.id_riga_contratto).performClick();
		MainTest.chooseInLatestDialog("Affitto");
		RicercaComuni comuni = openPicker(R.id.id_riga_comune, RicercaComuni.class);
		returnTo(comuni, Main.TIPOLOGIA_COMUNI, 0, (ListView) comuni.findViewById(R.id.ListView01));

		main.findViewById(R.id.cerca).performClick();
		final ListaAnnunci lista = ListaAnnunciTest.loaded(AppDriver.startNext(main, ListaAnnunci.class));
		// A second Main shows Affitto and Parma, so Cerca stored the criteria and a new form
		// restores them when it is created.
		Main again = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("Affitto", text(again, R.id.text_contratto));
		assertEquals("Parma", text(again, R.id.text_comune));

		// nessun_annuncio shows the count of matching listings, one for Affitto in Parma.
		assertEquals("1", text(lista, R.id.nessun_annuncio));
		ListView list = (ListView) lista.findViewById(R.id.list);
		// Once the rows exist, text(lista, ...) finds the first row's fields, because findViewById
		// returns the first match in the view tree.
		shadowOf(list).populateItems();
		assertEquals("550 \u20ac", text(lista, R.id.text_prezzo));
		assertEquals("35 mq", text(lista, R.id.text_mq));
		assertEquals("1 loc.", text(lista, R.id.text_locali));
		final ImageView thumb = (ImageView) list.getChildAt(0).findViewById(R.id.image);
		// Holds once the first row's image is a 64 by 48 bitmap; the cast means any drawable other
		// than a BitmapDrawable makes the condition throw.
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap b = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
				return b.getWidth() == 64 && b.getHeight() == 48;
			}
		});
	}
}
