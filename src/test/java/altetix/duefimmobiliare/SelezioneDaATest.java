/*
 * Robolectric tests of the two bounds SelezioneDaA returns. open starts the picker with a fixed
 * set of extras: current value Qualsiasi, empty min and max, and a given range type and contratto.
 * pick clicks a list row, while type fills the min and max fields and calls onClick. result reads
 * both bounds from the result intent.
 */
package altetix.duefimmobiliare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelezioneDaATest {

	SelezioneDaA open(int tipologia, String contratto) {
		Intent intent = new Intent(AppDriver.context(), SelezioneDaA.class)
				.putExtra("tipologia_selezione", tipologia).putExtra("val", "Qualsiasi")
				.putExtra("min", "").putExtra("max", "").putExtra("tipologiaContratto", contratto);
		return Robolectric.buildActivity(SelezioneDaA.class, intent).setup().get();
	}

	int[] result(SelezioneDaA picker) {
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent data = shadowOf(picker).getResultIntent();
		// 99 is the default, so an extra the picker never set shows up as 99 instead of passing as
		// a real bound.
		return new int[] { data.getIntExtra("param_selezione_da", 99), data.getIntExtra("param_selezione_a", 99) };
	}

	int[] pick(int tipologia, String contratto, int position) {
		SelezioneDaA picker = open(tipologia, contratto);
		shadowOf(picker.getListView()).performItemClick(position);
		return result(picker);
	}

	int[] type(String min, String max) {
		SelezioneDaA picker = open(Main.TIPOLOGIA_PREZZO, " Vendita");
		((TextView) picker.findViewById(R.id.min)).setText(min);
		((TextView) picker.findViewById(R.id.max)).setText(max);
		// Passing null means onClick must not read its view argument on this path.
		picker.onClick(null);
		return result(picker);
	}

	@Test
	public void listChoicesReturnTheirRanges() {
		// The same position 3 gives 200000 to 300000 under " Vendita" but 300 to 500 under
		// "Affitto", so the contratto chooses the price scale.
		assertArrayEquals(new int[] { 200000, 300000 }, pick(Main.TIPOLOGIA_PREZZO, " Vendita", 3));
		assertArrayEquals(new int[] { 300, 500 }, pick(Main.TIPOLOGIA_PREZZO, "Affitto", 3));
		// -1 marks an open bound: Affitto position 5 means from 1000 with no upper limit.
		assertArrayEquals(new int[] { 1000, -1 }, pick(Main.TIPOLOGIA_PREZZO, "Affitto", 5));
		assertArrayEquals(new int[] { 200, 300 }, pick(Main.TIPOLOGIA_PREZZO, null, 2));
		assertArrayEquals(new int[] { 2, -1 }, pick(Main.TIPOLOGIA_LOCALI, null, 2));
		assertArrayEquals(new int[] { 100, 200 }, pick(Main.TIPOLOGIA_SUPERFICIE, null, 4));
		assertArrayEquals(new int[] { -1, -1 }, pick(Main.TIPOLOGIA_SUPERFICIE, null, 0));
	}

	@Test
	public void freeFieldsAreSwappedWhenReversed() {
		// Typed 500 and 100 come back ordered as 100 and 500.
		assertArrayEquals(new int[] { 100, 500 }, type("500", "100"));
	}

	@Test
	public void zeroBoundsMeanNoFilter() {
		// A lone "0" minimum means no filter at all, but with a maximum of 200 the 0 is kept as
		// the lower bound.
		assertArrayEquals(new int[] { -1, -1 }, type("0", ""));
		assertArrayEquals(new int[] { 0, 200 }, type("0", "200"));
	}

	@Test
	public void emptyOrNonNumericFieldIsAnOpenBound() {
		// Text that is not a number, like "abc", becomes the open bound -1, the same as an empty
		// field.
		assertArrayEquals(new int[] { -1, 300 }, type("abc", "300"));
		assertArrayEquals(new int[] { 150, -1 }, type("150", ""));
	}
}
