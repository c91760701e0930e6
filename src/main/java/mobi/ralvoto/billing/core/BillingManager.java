package mobi.ralvoto.billing.core;

import android.content.Context;

import billingservice.BillingService;
import mobi.ralvoto.billing.ResultHandler;

public class BillingManager {
	/** The billing preferences: "running" (a billing run is in progress) and "result" (see BillingTask). */
	public static final String PREFS = "billing";
	private static BillingManager instance;

	public static synchronized BillingManager getInstance() {
		if (instance == null) {
			instance = new BillingManager();
		}
		return instance;
	}

	public static void setRunning(Context context, boolean running) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("running", running).commit();
	}

	/**
	 * Asks the billing service for the purchase state and hands it to the handler. The "result" that an
	 * earlier check stored is removed first, so it always tells the outcome of the last check.
	 */
	public void checkPurchase(Context context, ResultHandler handler) {
		BillingState state = new BillingState(BillingService.getPurchaseState(context));
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("result").commit();
		handler.attach(context);
		switch (state.state) {
		case BillingService.PAID:
			handler.onValid(state);
			break;
		case BillingService.UNPAID:
			handler.onInvalid(state);
			break;
		case BillingService.AWAITING_CONFIRMATION:
			handler.handle(state);
			break;
		case BillingService.BROKEN:
			handler.onBroken(state);
			break;
		default:
			handler.onError(state);
		}
	}
}
