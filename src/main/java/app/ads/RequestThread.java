/*
 * Thread that sends its stored query through a new RequestSender when run.
 */
package app.ads;

import android.content.Context;

import java.util.Objects;

final class RequestThread extends Thread {
	final Context context;
	final String query;

	RequestThread(RequestCallback listener, Context context, String query) {
		this.context = context;
		this.query = query;
		// The listener is null-checked here but is never stored.
		Objects.requireNonNull(listener);
	}

	@Override
	public final void run() {
		new RequestSender(this.context, null).send(this.query);
	}
}
