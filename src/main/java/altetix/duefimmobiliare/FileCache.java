package altetix.duefimmobiliare;

import android.content.Context;

import java.io.File;

/**
 * Image cache on disk, in the app's cache folder: one file per image URL.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = context.getCacheDir();
	}

	public File getFile(String url) {
		// The name is the URL's hashCode, so the same URL always maps to the same file.
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}
}
