/*
 * Reacts to each BillingState outcome through the ResultHandler callbacks, building billing
 * requests from the context stored by attach, so attach has to be called before any callback.
 * handle sends a 10004 request with a 10003 confirm request, onInvalid sends a 10004 request with
 * a task holding the invalid result, and onValid does nothing. All callbacks but onValid finish
 * with BillingManager.setRunning(context, false).
 */
package mobi.ralvoto.billing.handler.result;

import android.content.Context;

import mobi.ralvoto.billing.BillingHelper;
import mobi.ralvoto.billing.BillingRequest;
import mobi.ralvoto.billing.BillingTask;
import mobi.ralvoto.billing.ResultHandler;
import mobi.ralvoto.billing.core.BillingManager;
import mobi.ralvoto.billing.core.BillingState;

public class BillingStateHandler implements ResultHandler {
	/**
	 * Stays null until attach runs, and every callback passes it on.
	 */
	private Context context = null;
	@Override
	public void attach(Context context) {
		// Stores the application context so the handler does not hold on to a shorter-lived caller
		// context such as an activity.
		this.context = context.getApplicationContext();
	}

	@Override
	public void handle(BillingState state) {
		// The same 10004 request starts every callback except onValid. Only handle adds the 10003
		// confirm request.
		BillingRequest sendRequest = new BillingRequest(context, 10004, 0, 0);
		BillingRequest confirmRequest = new BillingRequest(context, 10003, 0, 0);
		BillingHelper.sendWithConfirm(context, sendRequest, confirmRequest);
		BillingManager.getInstance();
		BillingManager.setRunning(context, false);
	}

	@Override
	public void onValid(BillingState state) {
		
	}

	@Override
	public void onInvalid(BillingState state) {
		BillingRequest sendRequest = new BillingRequest(context, 10004, 0, 0);
		// The task here uses state.invalidResult, while onBroken and onError use
		// state.failureResult.
		BillingTask task = new BillingTask(context, state.invalidResult, true);
	
		BillingHelper.sendWithTask(context, sendRequest, task);
		BillingManager.getInstance();
		BillingManager.setRunning(context, false);
	}

	@Override
	public void onBroken(BillingState state) {
		// The request and task are built but not sent
		BillingRequest request = new BillingRequest(context, 10004, 0, 0);
		BillingTask task = new BillingTask(context, state.failureResult, true);
			
		BillingManager.getInstance();
		BillingManager.setRunning(context, false);
		
	}

	@Override
	public void onError(BillingState state) {
		// The request and task are built but not sent
		BillingRequest request = new BillingRequest(context, 10004, 0, 0);
		BillingTask task = new BillingTask(context, state.failureResult, true);
		
		BillingManager.getInstance();
		BillingManager.setRunning(context, false);
		
	}

}
