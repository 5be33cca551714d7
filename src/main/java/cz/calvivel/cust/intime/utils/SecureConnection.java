/*
 * Opens a URL, optionally adds basic authentication, and turns a 200 answer into an in-memory
 * reader of its UTF-8 body; any other status becomes an IOException that names the code and the
 * URL.
 */
package cz.calvivel.cust.intime.utils;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens http and https URLs; the platform's trusted certificates check the server.
 */
public class SecureConnection {

	/**
	 * Returns a reader of the answer's body, read whole as UTF-8 before the connection's stream is
	 * closed, so the caller has nothing to close. A non-null user is sent with the password as
	 * basic authentication. Any answer other than 200 throws.
	 */
	public Reader getReaderFromUrl(final String url, final String user, final String password)
			throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (user != null) {
			final byte[] credentials = (user + ":" + password).getBytes("UTF-8");
			// For user "u" and password "p" the header is "Basic " followed by the Base64 of
			// "u:p"; NO_WRAP keeps the value on one line, as a header needs.
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP));
		}
		// Reading the status sends the request, so the header above must be set before this call.
		final int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " from " + url);
		}
		final InputStream in = connection.getInputStream();
		try {
			final Reader reader = new InputStreamReader(in, "UTF-8");
			final StringBuilder body = new StringBuilder();
			final char[] buffer = new char[4096];
			// Reads in 4096-char chunks until read returns -1, appending only the n chars each
			// call filled.
			for (int n = reader.read(buffer); n != -1; n = reader.read(buffer)) {
				body.append(buffer, 0, n);
			}
			return new StringReader(body.toString());
		} finally {
			// Closed in finally so the stream is released even when reading fails.
			in.close();
		}
	}
}
