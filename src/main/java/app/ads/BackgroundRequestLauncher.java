/*
 * Starts each request on its own RequestThread and returns a RequestResult without waiting for
 * that thread.
 */
package app.ads;

import android.content.Context;

public final class BackgroundRequestLauncher implements RequestLauncher {
	public final RequestCallback listener;
	public final Context context;

	public BackgroundRequestLauncher(RequestCallback listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final RequestResult launch(String param) {
		// SUCCESS only means the thread was started, not that sending finished or worked.
		new RequestThread(this.listener, this.context, param).start();
		return RequestResult.SUCCESS;
	}
}
