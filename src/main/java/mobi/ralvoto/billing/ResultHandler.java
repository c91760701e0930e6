package mobi.ralvoto.billing;

import android.content.Context;

import mobi.ralvoto.billing.core.BillingState;

/**
 * Takes the purchase state from BillingManager: attach runs first, then the one method for the state.
 */
public interface ResultHandler {
	void attach(Context context);

	/** The purchase awaits confirmation. */
	void handle(BillingState state);

	void onValid(BillingState state);

	void onInvalid(BillingState state);

	void onBroken(BillingState state);

	void onError(BillingState state);
}
