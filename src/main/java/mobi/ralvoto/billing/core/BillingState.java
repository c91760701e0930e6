package mobi.ralvoto.billing.core;

/**
 * The purchase state the billing service answered.
 */
public class BillingState {
	/** The service's answer: one of BillingService's PAID, UNPAID, AWAITING_CONFIRMATION, BROKEN, ERROR. */
	public final int state;
	/** The result the app is given when the purchase is unpaid. */
	public final int invalidResult;
	/** The result the app is given when the check broke or failed. */
	public final int failureResult;

	BillingState(int state) {
		this.state = state;
		this.invalidResult = state;
		this.failureResult = state;
	}
}
