// Stand-in for the outside licensing library: the licence checker. No licence server is reached from
// here, so every check is refused through the callback; no key, policy, setting or date changes that.
package a.a.a.a.a;

import android.content.Context;
import android.os.Handler;

public class i {
	public static final int NOT_LICENSED = 2;
	public static final int NO_SERVER_ANSWER = 1;
	private volatile boolean shutDown;

	public i(Context context, s policy, String publicKey) {
	}

	// Checks the licence: the refusal is posted on the handler, unless the checker is shut down first.
	public void a(final m callback, Handler handler) {
		handler.post(new Runnable() {
			public void run() {
				if (!shutDown) {
					callback.a(NOT_LICENSED, NO_SERVER_ANSWER, 0);
				}
			}
		});
	}

	// Shuts the checker down: a result not yet delivered is dropped.
	public void a() {
		shutDown = true;
	}
}
