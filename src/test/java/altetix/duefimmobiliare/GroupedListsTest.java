/*
 * Robolectric tests that launch Home through its splash before each test and walk the grouped
 * screens down to ListaAnnunci. The rows helper waits for a non-empty adapter, makes the list
 * create its child views, and joins each row's name and count text. clickRow clicks one of those
 * created children by position. Each expected string depends on the fixed listings WebService
 * serves.
 */
package altetix.duefimmobiliare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import agenzia.WebService;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home's ways into the listings besides the search form: by comune, by type, its options menu,
 * and the map of a list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupedListsTest {

	Home home;

	@Before
	public void launch() throws Exception {
		WebService.start();
		home = AppDriver.launch();
	}

	/** The list's rows as their shown text, once the screen has filled it. */
	static String rows(Activity screen, final int listId) throws Exception {
		final ListView list = (ListView) screen.findViewById(listId);
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty();
			}
		});
		// Without this, the ListView has no children in a test, and getChildCount would be zero.
		shadowOf(list).populateItems();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.text_lista_contatore);
			TextView count = (TextView) list.getChildAt(i).findViewById(R.id.text_lista_contatore_numero);
			// No separator is added between name and count, so a count "(1)" yields "Parma(1)"; a
			// row with empty count text reads as the name alone.
			rows.append(i == 0 ? "" : ", ").append(name.getText()).append(count.getText());
		}
		return rows.toString();
	}

	static void clickRow(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// The clicked view is a created child, so clickRow only works after rows() has populated
		// the list, as every test here does.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void cercaPerComuneGoesFromContractToComuneToListings() throws Exception {
		home.findViewById(R.id.button_cerca_comuni).performClick();
		ListaDaComuneATipologiaAnnunci contratti = AppDriver.startNext(home, ListaDaComuneATipologiaAnnunci.class);
		assertEquals("QUALSIASI, Vendita, Affitto, Vacanze", rows(contratti, R.id.listViewTipologieComune));
		// Position 2 is "Affitto" in the contract list above.
		clickRow(contratti, R.id.listViewTipologieComune, 2);
		ListaAnnunciRaggruppataPerCategoria comuni = AppDriver.startNext(contratti, ListaAnnunciRaggruppataPerCategoria.class);
		assertEquals("Parma(1), Fidenza(1)", rows(comuni, R.id.list));
		// Position 1 is Fidenza(1), whose single listing is 104.
		clickRow(comuni, R.id.list, 1);
		assertEquals("104", ListaAnnunciTest.ids(AppDriver.startNext(comuni, ListaAnnunci.class)));
	}

	@Test
	public void cercaPerTipologiaGoesFromGroupToTypeToListings() throws Exception {
		home.findViewById(R.id.button_cerca_tip).performClick();
		MacroTipologie gruppi = AppDriver.startNext(home, MacroTipologie.class);
		assertEquals("Residenziale, Commerciale, Box e posti auto", rows(gruppi, R.id.listView));
		// Position 0 is Residenziale.
		clickRow(gruppi, R.id.listView, 0);
		ListaAnnunciPerTipologie tipi = AppDriver.startNext(gruppi, ListaAnnunciPerTipologie.class);
		assertEquals("Appartamento(2), Villa(1), Monolocale(1)", rows(tipi, R.id.listView));
		// Position 1 is Villa(1), which lists only 102.
		clickRow(tipi, R.id.listView, 1);
		assertEquals("102", ListaAnnunciTest.ids(AppDriver.startNext(tipi, ListaAnnunci.class)));
	}

	@Test
	public void optionsMenuGroupsByTypeAndByComune() throws Exception {
		shadowOf(home).clickMenuItem(R.id.menu_ric_tip);
		ListaAnnunciRaggruppataPerCategoria perTipo = AppDriver.startNext(home, ListaAnnunciRaggruppataPerCategoria.class);
		assertEquals("Appartamento(2), Villa(1), Monolocale(1), Ufficio(1), Box auto(1)", rows(perTipo, R.id.list));
		// Position 3 is Ufficio(1), that is listing 105.
		clickRow(perTipo, R.id.list, 3);
		assertEquals("105", ListaAnnunciTest.ids(AppDriver.startNext(perTipo, ListaAnnunci.class)));

		shadowOf(home).clickMenuItem(R.id.menu_ric_com);
		ListaAnnunciRaggruppataPerCategoria perComune = AppDriver.startNext(home, ListaAnnunciRaggruppataPerCategoria.class);
		assertEquals("Parma(4), Fidenza(1), Salsomaggiore Terme(1)", rows(perComune, R.id.list));
		// Position 2 is Salsomaggiore Terme(1), again 105.
		clickRow(perComune, R.id.list, 2);
		assertEquals("105", ListaAnnunciTest.ids(AppDriver.startNext(perComune, ListaAnnunci.class)));
	}

	@Test
	public void ultimiArriviListsTheNewestFirst() throws Exception {
		shadowOf(home).clickMenuItem(R.id.menu_info);
		// The menu_info item opens the newest-first list, the same order ListaAnnunciTest expects
		// from "ultimi arrivi".
		assertEquals("103 101 106 102 104 105", ListaAnnunciTest.ids(AppDriver.startNext(home, ListaAnnunci.class)));
	}

	@Test
	public void mapOfAListMarksTheListingsWithCoordinatesAndOpensOnTap() throws Exception {
		ListaAnnunci lista = ListaAnnunciTest.ultimiArrivi();
		lista.findViewById(R.id.pulsante_map).performClick();
		MappaListaAnnunci map = AppDriver.startNext(lista, MappaListaAnnunci.class);
		final GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !googleMap.getMarkers().isEmpty();
			}
		});
		// The list has six listings but the map has five markers. Skipping 103, the listing with
		// no coordinates in DettaglioAnnuncioTest, leaves the order 101, 106, 102, so index 2 is
		// 102.
		assertEquals(5, googleMap.getMarkers().size());
		Marker villa = googleMap.getMarkers().get(2);
		assertEquals("Borgo Santa Caterina 12", villa.getSnippet());
		// Tapping a marker starts the detail with that marker's listing id.
		googleMap.tap(villa);
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(DettaglioAnnuncio.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("id_annuncio"));
	}
}
