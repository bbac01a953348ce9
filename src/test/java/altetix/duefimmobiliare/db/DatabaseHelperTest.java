/*
 * Robolectric tests of DatabaseHelper's favourites list and of its single saved-search row, each
 * test working through a helper built on the test application.
 */
package altetix.duefimmobiliare.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own helper.
	 */
	DatabaseHelper dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());

	@Test
	public void favouritesAreListedCommaSeparatedAndNullWhenNone() {
		assertNull(dbh.getPreferiti());
		dbh.inserisciPreferiti(dbh.getDb(), 12);
		dbh.inserisciPreferiti(dbh.getDb(), 40);
		// Both ids come back joined by a comma and a space, 12 before 40 as inserted.
		assertEquals("12, 40", dbh.getPreferiti());
		// Removal takes the id as a String, although insertion takes an int.
		dbh.rimuoviPreferiti(dbh.getDb(), "12");
		assertEquals("40", dbh.getPreferiti());
	}

	@Test
	public void sameFavouriteTwiceIsKeptOnce() {
		dbh.inserisciPreferiti(dbh.getDb(), 12);
		dbh.inserisciPreferiti(dbh.getDb(), 12);
		assertEquals("12", dbh.getPreferiti());
	}

	@Test
	public void savedSearchIsOneRowThatAnUpdateOverwrites() {
		dbh.updateCronologia(dbh.getDb(), "Affitto", 2, "Parma", 34027, "Centro", 3, "Villa", 7,
				"Qualsiasi", -1, -1, "Qualsiasi", -1, -1, "Qualsiasi", -1, -1);
		Cursor c = dbh.getCronologia();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Affitto", c.getString(c.getColumnIndex(Cronologia_table.TESTO_CONTRATTO)));
		// Reading back 34027 and 7 shows the label-and-id arguments land in ID_COMUNE and
		// ID_TIPOLOGIA.
		assertEquals(34027, c.getInt(c.getColumnIndex(Cronologia_table.ID_COMUNE)));
		assertEquals(7, c.getInt(c.getColumnIndex(Cronologia_table.ID_TIPOLOGIA)));
		c.close();
	}
}
