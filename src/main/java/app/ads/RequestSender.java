/*
 * Opens a connection to the URL and sets User-Agent only when one was given. It then drains the
 * body and logs the status code. Any exception is logged as a warning with the URL, and the
 * finally block disconnects in every case.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one HTTP GET on the calling thread and reads the response to its end. It runs on a bare
 * thread, so a failure is logged, not thrown.
 */
final class RequestSender {
	/**
	 * The simple class name, RequestSender, which the launcher test looks up in the log.
	 */
	static final String TAG = RequestSender.class.getSimpleName();

	final Context context;
	final String userAgent;

	RequestSender(Context context, String userAgent) {
		this.context = context;
		this.userAgent = userAgent;
	}

	void send(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (userAgent != null) {
				connection.setRequestProperty("User-Agent", userAgent);
			}
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				while (in.read(buffer) != -1) {
					// the body is not used; reading it completes the request
				}
			}
			Log.d(TAG, "Request to " + url + " answered " + connection.getResponseCode());
		} catch (Exception ex) {
			Log.w(TAG, "Request to " + url + " failed", ex);
		} finally {
			// The connection stays null when parsing or opening the URL throws, hence the check.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
