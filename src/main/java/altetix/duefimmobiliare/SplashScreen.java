package altetix.duefimmobiliare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

/**
 * Splash shown while Home initialises: it asks Home for START_LOAD, shows the progress Home sends
 * (what 1, arg1 out of 1000) and closes on FINISH_LOAD (0).
 */
public class SplashScreen extends Activity {

	private static Handler mainHandler;
	/**
	 * Volatile because the static senders may run on other threads; they read it once into a
	 * local, so a null set by onDestroy cannot fall between check and send.
	 */
	private static volatile Handler splashHandler;
	private ProgressBar progress;

	/**
	 * Home registers its handler before starting the splash.
	 */
	public static void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	public static void sendMessage(Message msg) {
		Handler h = splashHandler;
		// A message sent while no splash exists is dropped.
		if (h != null)
			h.sendMessage(msg);
	}

	public static void sendMessage(int what) {
		Handler h = splashHandler;
		if (h != null)
			h.sendEmptyMessage(what);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		progress = (ProgressBar) findViewById(R.id.progress);

		// Created before START_LOAD is sent, so the progress Home sends in reply finds a handler.
		splashHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Home.START_LOAD:
					progress.setProgress(msg.arg1);
					break;
				case Home.FINISH_LOAD:
					finish();
					break;
				default:
				}
			}
		};
		// setMainHandler must have run before this activity is created.
		mainHandler.sendEmptyMessage(Home.START_LOAD);
	}

	/**
	 * Leaving the splash before the load ends closes Home too.
	 */
	@Override
	public void onBackPressed() {
		mainHandler.sendEmptyMessage(Home.ABORT_LOAD);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		splashHandler = null;
		super.onDestroy();
	}
}
