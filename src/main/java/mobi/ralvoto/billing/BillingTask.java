package mobi.ralvoto.billing;

import android.content.Context;
import android.content.SharedPreferences;

import mobi.ralvoto.billing.core.BillingManager;

/**
 * Stores a billing result in the billing preferences (key "result"), where the app reads it.
 */
public class BillingTask implements Runnable {
	private final Context context;
	private final int result;
	private final boolean commit;

	/** commit: write at once; otherwise in the background. */
	public BillingTask(Context context, int result, boolean commit) {
		this.context = context;
		this.result = result;
		this.commit = commit;
	}

	@Override
	public void run() {
		SharedPreferences.Editor editor = context.getSharedPreferences(BillingManager.PREFS, Context.MODE_PRIVATE)
				.edit().putInt("result", result);
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
