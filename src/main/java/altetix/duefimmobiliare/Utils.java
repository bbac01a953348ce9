package altetix.duefimmobiliare;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * The agency's position(s), shown by MainActivity ("Dove siamo") and by the detail's agency
	 * map button.
	 */
	public static final LatLng[] latLongAgenzia = { new LatLng(44.8015, 10.3279) };

	public static void CopyStream(InputStream is, OutputStream os) {
		// Copies in chunks of up to 1024 bytes, each written as soon as it is read.
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			int count;
			// read returns -1 only at the end of the stream.
			while ((count = is.read(bytes, 0, buffer_size)) != -1)
				os.write(bytes, 0, count);
		} catch (IOException ex) {
		}
	}
}
