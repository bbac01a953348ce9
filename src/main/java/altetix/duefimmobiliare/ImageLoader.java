/*
 * Loads images by URL in three steps. The memory cache is checked on the calling thread. On a
 * miss, one of five pooled worker threads reads the disk cache file, or downloads into that file
 * and decodes it. A loaded bitmap goes into the memory cache and is set on the UI thread, but only
 * if the view's tag still holds the same URL.
 */
package altetix.duefimmobiliare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the thumbnails of the listings: from MemoryCache when there, else from the file cache or
 * the web, off the UI thread.
 */
public class ImageLoader {

	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	ExecutorService executorService;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
		executorService = Executors.newFixedThreadPool(5);
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		// A recycled row keeps only the image of the url it shows last.
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			public void run() {
				// Runs on a worker thread, so the disk read and the download never block the UI
				// thread.
				final Bitmap bmp = getBitmap(url);
				// A failed load leaves the view showing whatever it had and caches nothing, so a
				// later call tries again.
				if (bmp == null)
					return;
				memoryCache.put(url, bmp);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// A scrolled list can reuse this view for another URL before the download
						// ends; that newer URL is now in the tag, and this stale bitmap is
						// dropped.
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		// A missing or undecodable cache file decodes to null, which falls through to the
		// download.
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		if (b != null)
			return b;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			// The body is written to the cache file and then decoded from there, so the next call
			// for this URL finds it on disk.
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception ex) {
			// Any network, file or decode error gives null here.
			return null;
		}
	}
}
