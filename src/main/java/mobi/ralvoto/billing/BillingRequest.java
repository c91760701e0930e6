/*
 * Holds a billing code and two arguments for one call; send passes them with the context to
 * BillingService.send.
 */
package mobi.ralvoto.billing;

import android.content.Context;

import billingservice.BillingService;

public class BillingRequest {
	private final Context context;
	private final int code;
	private final int arg1;
	private final int arg2;

	public BillingRequest(Context context, int code, int arg1, int arg2) {
		this.context = context;
		this.code = code;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	void send() {
		BillingService.send(context, code, arg1, arg2);
	}
}
