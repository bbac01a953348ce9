/*
 * Robolectric tests of the listing detail screen, served by the local WebService. The open helper
 * builds the screen from an intent and runs the main looper until both the reference text and the
 * photo gallery's adapter are set. The tests then check the field formatting, the intents the
 * buttons and menu start, both photo galleries, and the favourites round trip through Home.
 */
package altetix.duefimmobiliare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import agenzia.WebService;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DettaglioAnnuncioTest {

	@Before
	public void serve() throws Exception {
		// Runs before every test so the detail's requests have a server to answer them.
		WebService.start();
	}

	/** Opens the detail as ListaAnnunci does, and waits for its info and photos. */
	static DettaglioAnnuncio open(String ida) throws Exception {
		// The listing id travels as a string extra under "id_annuncio".
		Intent intent = new Intent(AppDriver.context(), DettaglioAnnuncio.class).putExtra("id_annuncio", ida);
		final DettaglioAnnuncio detail = Robolectric.buildActivity(DettaglioAnnuncio.class, intent).setup().get();
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs both conditions, because the tests read the text fields and the
				// gallery and should not have to wait again.
				return text(detail, R.id.scheda_riferimento).length() > 0
						&& ((Gallery) detail.findViewById(R.id.Gallery01)).getAdapter() != null;
			}
		});
		return detail;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent click(Activity a, int button) {
		a.findViewById(button).performClick();
		// Returns null when the click started nothing. Reading the intent also consumes it, so a
		// second call sees the next one.
		return shadowOf(a).getNextStartedActivity();
	}

	static String menuTitle(Activity a, int item) {
		// A fresh menu is built on each call, so the title shows the screen's current state, for
		// example after the favourite is toggled.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		return menu.findItem(item).getTitle().toString();
	}

	@Test
	public void showsTheListingsFieldsWithUnits() throws Exception {
		DettaglioAnnuncio detail = open("101");
		assertEquals("Appartamento in centro", text(detail, R.id.scheda_titolo));
		// Units are added by the screen: the price gets " €", the size " mq", and the IPE value
		// "Kwh/mq annuo".
		assertEquals("180000 \u20ac", text(detail, R.id.scheda_prezzo));
		assertEquals("95 mq", text(detail, R.id.scheda_dimensioni));
		assertEquals("95 Kwh/mq annuo", text(detail, R.id.scheda_ipe));
		assertEquals("C", text(detail, R.id.scheda_classe_energetica));
		assertEquals("Agenzia Parma Centro", text(detail, R.id.ag_nome));
		assertEquals("tel: 0521 123456", text(detail, R.id.ag_telefono));
	}

	@Test
	public void zerosAreNotAvailableAndIpeUnitFollowsCategory() throws Exception {
		DettaglioAnnuncio ufficio = open("105");
		// A zero price or size is shown as "n.d." instead of "0 €" or "0 mq".
		assertEquals("n.d.", text(ufficio, R.id.scheda_prezzo));
		assertEquals("n.d.", text(ufficio, R.id.scheda_dimensioni));
		// Listing 105 gets the unit "Kwh/mc" where 101 gets "Kwh/mq", so the unit depends on the
		// listing's category and not on its value.
		assertEquals("32 Kwh/mc annuo", text(ufficio, R.id.scheda_ipe));
		DettaglioAnnuncio monolocale = open("103");
		// With no IPE value, the energy class also shows "n.d.".
		assertEquals("n.d.", text(monolocale, R.id.scheda_ipe));
		assertEquals("n.d.", text(monolocale, R.id.scheda_classe_energetica));
	}

	@Test
	public void photosOpenTheLoopGalleryOfTheListing() throws Exception {
		DettaglioAnnuncio detail = open("102");
		Gallery gallery = (Gallery) detail.findViewById(R.id.Gallery01);
		assertEquals(3, gallery.getAdapter().getCount());
		// Clicking photo 1 opens the loop gallery; the wait then checks that it holds the same
		// three photos as the detail.
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		final GalleryLoop loop = AppDriver.startNext(detail, GalleryLoop.class);
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Gallery photos = (Gallery) loop.findViewById(R.id.gallerykonko);
				return photos.getAdapter() != null && photos.getAdapter().getCount() == 3;
			}
		});
	}

	/** Waits until the gallery's view for the photo shows it. */
	static void shown(final View photo) throws Exception {
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Passes only once a decoded bitmap is set, not while the view has no drawable or
				// one of another kind.
				return ((ImageView) photo).getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) ((ImageView) photo).getDrawable()).getBitmap() != null;
			}
		});
	}

	@Test
	public void bothGalleriesShowAPhotoThatIsNotYetCached() throws Exception {
		DettaglioAnnuncio detail = open("103");
		Gallery gallery = (Gallery) detail.findViewById(R.id.Gallery01);
		// The detail gallery shows the first photo before the loop gallery opens.
		shown(gallery.getAdapter().getView(0, null, gallery));
		gallery.performItemClick(null, 0, 0);
		final GalleryLoop loop = AppDriver.startNext(detail, GalleryLoop.class);
		final Gallery photos = (Gallery) loop.findViewById(R.id.gallerykonko);
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photos.getAdapter() != null;
			}
		});
		// Every file in the cache folder is deleted after the loop gallery has its adapter, so its
		// first photo cannot come from the disk cache but must still appear.
		for (File cached : AppDriver.context().getCacheDir().listFiles())
			cached.delete();
		shown(photos.getAdapter().getView(0, null, photos));
	}

	@Test
	public void buttonsSendTheirIntents() throws Exception {
		DettaglioAnnuncio detail = open("101");
		// Listing 101 has coordinates, so the geo URI carries them directly.
		assertEquals("geo:44.8035,10.3305", click(detail, R.id.button_geo_annuncio).getData().toString());
		Intent dial = click(detail, R.id.button_call);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial data is the agency's shown text, "tel: " prefix included.
		assertEquals("tel: 0521 123456", dial.getData().toString());
		// The agency map button uses Utils.latLongAgenzia[0] (44.8015,10.3279) as a query.
		assertEquals("geo:0,0?q=44.8015,10.3279", click(detail, R.id.button_map).getData().toString());
		// The mail button starts a chooser, and the mail intent itself is that chooser's
		// EXTRA_INTENT; its subject ends with the reference "A101".
		Intent mail = click(detail, R.id.button_sendMail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Richiesta informazioni rif:A101", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		DettaglioAnnuncio noCoordinates = open("103");
		// With no coordinates, the button falls back to a query with the URL-encoded street
		// address (spaces become %20).
		assertEquals("geo:0,0?q=Strada%20Farini%2040%20Parma",
				click(noCoordinates, R.id.button_geo_annuncio).getData().toString());
	}

	@Test
	public void condividiSendsTheLinkWithTheListingsId() throws Exception {
		DettaglioAnnuncio detail = open("104");
		shadowOf(detail).clickMenuItem(R.id.menu_condividi);
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared link puts the listing id in the ida parameter of the test service's address.
		assertEquals("http://localhost:8765/annuncio?ida=104", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void favouriteIsAddedListedFromHomeAndRemoved() throws Exception {
		DettaglioAnnuncio detail = open("102");
		// The menu title flips between add and remove as the favourite state changes.
		assertEquals("Aggiungi ai preferiti", menuTitle(detail, R.id.menu_preferiti));
		shadowOf(detail).clickMenuItem(R.id.menu_preferiti);
		assertEquals("Rimuovi dai preferiti", menuTitle(detail, R.id.menu_preferiti));

		// Home is launched after the add, so Preferiti reads the stored favourite and lists
		// exactly 102.
		Home home = AppDriver.launch();
		home.findViewById(R.id.button_preferiti).performClick();
		ListaAnnunci favourites = AppDriver.startNext(home, ListaAnnunci.class);
		assertEquals("102", ListaAnnunciTest.ids(favourites));

		// The still-open detail removes the favourite; Home's next Preferiti click only toasts, as
		// it does in HomeTest.
		shadowOf(detail).clickMenuItem(R.id.menu_preferiti);
		assertEquals("Annuncio rimosso dai preferiti!!", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.button_preferiti).performClick();
		assertEquals("Nessun annuncio presenti fra i preferiti!!", ShadowToast.getTextOfLatestToast());
	}
}
