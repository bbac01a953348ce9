package altetix.duefimmobiliare;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherStartHandsOverFromSplashToHomeButtons() throws Exception {
		Home home = AppDriver.launch();
		int[] ids = { R.id.button_cerca, R.id.button_preferiti, R.id.button_cerca_comuni,
				R.id.button_cerca_tip, R.id.button_dovesiamo, R.id.button_info };
		String[] labels = { "Cerca immobili", "Preferiti", "Cerca per comune", "Cerca per tipologia",
				"Dove siamo", "Info" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(labels[i], ((Button) home.findViewById(ids[i])).getText().toString());
	}
}
