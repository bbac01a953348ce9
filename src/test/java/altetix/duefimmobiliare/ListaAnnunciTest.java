/*
 * Robolectric tests of the listing list against the local WebService. The loaded helper runs the
 * main looper until the list gets an adapter or the screen closes. ids reads the "ida" of each row
 * in order, so each check compares the list's order as one string. The tests cover an empty
 * search, an unreachable service, the two sort buttons and a row click.
 */
package altetix.duefimmobiliare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import agenzia.WebService;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListaAnnunciTest {

	@Before
	public void serve() throws Exception {
		// Starts the service before each test; the test that stops it relies on this having run.
		WebService.start();
	}

	@After
	public void serveAgain() throws Exception {
		// Starts the service again after each test, so a service stopped in one test does not stay
		// down for the next.
		WebService.start();
	}

	static ListaAnnunci open(Intent intent) throws Exception {
		return loaded(Robolectric.buildActivity(ListaAnnunci.class, intent).setup().get());
	}

	/** The list once its request has come back: filled, or closed. */
	static ListaAnnunci loaded(final ListaAnnunci lista) throws Exception {
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Either outcome ends the wait: an adapter means results arrived, and a finishing
				// screen means the request failed and it closed itself.
				return ((ListView) lista.findViewById(R.id.list)).getAdapter() != null || lista.isFinishing();
			}
		});
		return lista;
	}

	/** As Home's "Ultimi arrivi" opens it: every listing of the agency, newest first. */
	static ListaAnnunci ultimiArrivi() throws Exception {
		// The extra "ultimi_arrivi" set to 1 asks for all of the agency's listings, newest first.
		return open(new Intent(AppDriver.context(), ListaAnnunci.class).putExtra("ultimi_arrivi", 1));
	}

	static String ids(ListaAnnunci lista) throws Exception {
		ListView list = (ListView) loaded(lista).findViewById(R.id.list);
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			ids.append(i == 0 ? "" : " ").append(((HashMap<?, ?>) list.getItemAtPosition(i)).get("ida"));
		return ids.toString();
	}

	@Test
	public void searchMatchingNothingSaysSoWithoutSortButtons() throws Exception {
		// Contract "3" with comune id "34027" matches no served listing.
		ListaAnnunci lista = open(new Intent(AppDriver.context(), ListaAnnunci.class)
				.putExtra("id_contratto", "3").putExtra("stringa_id_comune", "34027"));
		assertEquals("Nessun annuncio trovato. \nProva a cambiare i parametri di ricerca!",
				((TextView) lista.findViewById(R.id.nessun_annuncio)).getText().toString());
		// With nothing found, both sort buttons are hidden but still take up their space.
		assertEquals(View.INVISIBLE, lista.findViewById(R.id.pulsante_prezzo).getVisibility());
		assertEquals(View.INVISIBLE, lista.findViewById(R.id.pulsante_mq).getVisibility());
	}

	@Test
	public void serviceUnreachableToastsAndCloses() throws Exception {
		WebService.stop();
		// With the service stopped, the request fails, so the screen toasts and finishes instead
		// of filling the list.
		ListaAnnunci lista = ultimiArrivi();
		assertEquals("Errore di connessione!\nVerificare di essere collegati alla rete.", ShadowToast.getTextOfLatestToast());
		assertTrue(lista.isFinishing());
	}

	@Test
	public void sortButtonsFlipTheOrderOnEachClick() throws Exception {
		ListaAnnunci lista = ultimiArrivi();
		assertEquals("103 101 106 102 104 105", ids(lista));
		lista.findViewById(R.id.pulsante_prezzo).performClick();
		// The first price click sorts ascending; 105 comes first because its price is zero ("n.d."
		// in the detail).
		assertEquals("105 103 104 106 101 102", ids(lista));
		lista.findViewById(R.id.pulsante_prezzo).performClick();
		// The second click gives the exact reverse of 105 103 104 106 101 102.
		assertEquals("102 101 106 104 103 105", ids(lista));
		lista.findViewById(R.id.pulsante_mq).performClick();
		// The size sort works the same way: ascending first, with 105's zero size first.
		assertEquals("105 106 103 104 101 102", ids(lista));
		lista.findViewById(R.id.pulsante_mq).performClick();
		// Again the exact reverse of the previous order.
		assertEquals("102 101 104 103 106 105", ids(lista));
	}

	@Test
	public void rowClickOpensTheListingsDetail() throws Exception {
		ListaAnnunci lista = ultimiArrivi();
		ListView list = (ListView) lista.findViewById(R.id.list);
		// Position 1 in newest-first order is 101, which the detail intent must carry.
		list.performItemClick(null, 1, 1);
		Intent detail = AppDriver.next(lista);
		assertEquals(DettaglioAnnuncio.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id_annuncio"));
	}
}
