package altetix.duefimmobiliare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import agenzia.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, run by `mvn test -Dtest=Start`: the web service's stand-in, then the launcher
 * activity from the manifest's launch intent, the splash's hand-over, and the home screen's
 * buttons printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		WebService.start();
		Home home = AppDriver.launch();
		// Buttons are found as siblings of button_cerca. Any button outside that parent is not
		// printed.
		ViewGroup buttons = (ViewGroup) home.findViewById(R.id.button_cerca).getParent();
		System.out.println("Home screen:");
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View child = buttons.getChildAt(i);
			// Only Buttons are printed. Other children are skipped.
			if (child instanceof Button)
				System.out.println("  [" + ((Button) child).getText() + "]");
		}
	}
}
