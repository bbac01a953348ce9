/*
 * Robolectric tests of the Info and Main screens, built directly without the splash or WebService.
 * They check the Info text and its rounded logo, and the options-menu items for mail, dial, Home
 * and Info.
 */
package altetix.duefimmobiliare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Test
	public void showsChiSiamoAndTheRoundedLogo() {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		String text = ((TextView) info.findViewById(R.id.testo_info_desc)).getText().toString();
		assertTrue(text, text.startsWith("Chi siamo"));
		Bitmap logo = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.logo)).getDrawable()).getBitmap();
		// A corner pixel of 0 is fully transparent, as a rounded-corner mask leaves it; the centre
		// pixel must still carry the image.
		assertEquals(0, logo.getPixel(0, 0));
		assertNotEquals(0, logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2));
	}

	@Test
	public void menuContattiSendsTheAgencyMail() {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		shadowOf(info).clickMenuItem(R.id.menu_contatti);
		// The mail goes through a chooser, so the real send intent is read from its EXTRA_INTENT.
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "info@agenzia.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Richiesta informazioni", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void menuChiamaDialsTheAgency() {
		// menu_chiama is checked on Main, whose menu holds the call item.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_chiama);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// This is the same number the detail screen shows for the agency.
		assertEquals("tel: 0521 123456", dial.getData().toString());
	}

	@Test
	public void menuHomeAndInfoOpenTheirScreens() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_home);
		// startNext asserts the started class; each menu item is checked in turn on the same Main.
		AppDriver.startNext(main, Home.class);
		shadowOf(main).clickMenuItem(R.id.menu_info);
		AppDriver.startNext(main, Info.class);
	}
}
