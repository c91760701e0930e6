package mobi.ralvoto.billing;

import android.content.Context;

public class BillingHelper {
	/** Sends the request to the billing service, then the confirm request. */
	public static void sendWithConfirm(Context context, BillingRequest request, BillingRequest confirm) {
		request.send();
		confirm.send();
	}

	/** Sends the request to the billing service, then runs the task. */
	public static void sendWithTask(Context context, BillingRequest request, BillingTask task) {
		request.send();
		task.run();
	}
}
