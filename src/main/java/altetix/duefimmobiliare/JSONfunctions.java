/*
 * Sends a URL-encoded form by POST and parses the whole reply as one JSON object. Callers tell
 * every kind of failure apart from success only by the null result.
 */
package altetix.duefimmobiliare;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONfunctions {

	/**
	 * Posts the pairs as a form to url and returns the reply as a JSONObject; null when the
	 * connection or the parsing fails.
	 */
	public static JSONObject getJSONfromURL(String url, ArrayList<NameValuePair> nameValuePairs) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : nameValuePairs) {
				// Pairs are joined by '&'. For example, (a,"1") and (b,null) give "a=1&b=",
				// because a null value still writes the name and '='.
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null)
					form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(form.toString().getBytes("UTF-8"));
			os.close();

			// An HTTP status of 400 or more makes getInputStream throw, so an error reply also
			// ends in null.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			Utils.CopyStream(is, result);
			is.close();
			// The reply must be a JSON object; an empty body or a top-level array throws and
			// returns null.
			return new JSONObject(result.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection or parsing " + e.toString());
			return null;
		}
	}
}
