package altetix.duefimmobiliare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as the system would: the launcher's start, activities started from an intent,
 * and the main looper run until what a screen waits for has come.
 */
public class AppDriver {

	/**
	 * The platform's rule that the main thread makes no network request: every connection asks
	 * the proxy selector first, on the thread that makes it.
	 */
	static {
		// Installed once, when the class loads, before any test opens a connection.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread())
					throw new NetworkOnMainThreadException();
				// Off the main thread, connections go direct, with no proxy.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper until the condition holds (worker threads post back to it).
	 */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds, failing the test with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs every task due on the main looper, such as what workers post with
			// runOnUiThread.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			// Checked after the condition, so a condition met in the last round still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep gives worker threads time before the next round.
			Thread.sleep(10);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// The intent must name a component; building that class starts the activity the intent
		// targets.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, as a launch would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The next activity that the given one started, after its worker threads had time to start
	 * it.
	 */
	public static Intent next(final Activity from) throws Exception {
		final Intent[] found = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so the next call returns the one
				// after it.
				found[0] = shadowOf(from).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}

	public static <T extends Activity> T startNext(Activity from, Class<T> expected) throws Exception {
		Intent intent = next(from);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(intent);
	}

	/**
	 * The launcher's start: Home from the manifest's launch intent, its splash, and the hand-over
	 * back to the home screen.
	 */
	public static Home launch() throws Exception {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		final Home home = start(launch);
		final SplashScreen splash = startNext(home, SplashScreen.class);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Home is ready once its buttons exist and the splash has been told to finish.
				return home.findViewById(R.id.button_cerca) != null && splash.isFinishing();
			}
		});
		return home;
	}
}
