/*
 * Tests BillingManager.checkPurchase against the answers BillingService can be told to give.
 * BillingService.received records the request codes it gets, and the billing preferences hold the
 * stored "result" and the "running" flag. setUp marks the check as running before each test.
 * tearDown resets the static answer to UNPAID and clears the received codes, so nothing carries
 * over into the next test.
 */
package mobi.ralvoto.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billingservice.BillingService;
import mobi.ralvoto.billing.core.BillingManager;
import mobi.ralvoto.billing.handler.result.BillingResultHandler;
import mobi.ralvoto.billing.handler.result.BillingStateHandler;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences(BillingManager.PREFS, Context.MODE_PRIVATE);
		BillingManager.setRunning(context, true);
	}

	@After
	public void tearDown() {
		BillingService.answerForTest(BillingService.UNPAID);
		BillingService.received.clear();
	}

	private void check(ResultHandler handler) {
		BillingManager.getInstance().checkPurchase(context, handler);
	}

	@Test
	public void unpaidPurchaseSendsRequestAndStoresInvalidResult() {
		check(new BillingResultHandler());
		// An unpaid answer sends exactly one request, stores UNPAID as the result and clears
		// running.
		assertEquals(Arrays.asList(10004), BillingService.received);
		assertEquals(BillingService.UNPAID, prefs.getInt("result", -1));
		assertFalse(prefs.getBoolean("running", true));
	}

	@Test
	public void purchaseAwaitingConfirmationSendsRequestThenConfirm() {
		BillingService.answerForTest(BillingService.AWAITING_CONFIRMATION);
		check(new BillingStateHandler());
		// Awaiting confirmation sends the same first request, then a second request code.
		assertEquals(Arrays.asList(10004, 10003), BillingService.received);
		assertFalse(prefs.getBoolean("running", true));
	}

	@Test
	public void brokenOrFailedCheckSendsNothing() {
		BillingService.answerForTest(BillingService.BROKEN);
		check(new BillingResultHandler());
		BillingService.answerForTest(BillingService.ERROR);
		// The first check has already cleared running, so it is set again before the second check.
		// Neither check may send a request or store a result.
		BillingManager.setRunning(context, true);
		check(new BillingStateHandler());
		assertEquals(Collections.emptyList(), BillingService.received);
		assertFalse(prefs.contains("result"));
		assertFalse(prefs.getBoolean("running", true));
	}

	@Test
	public void validPurchaseLeavesRunningAsItWas() {
		check(new BillingResultHandler());
		// The first check stores UNPAID and clears running. Running is set again and the recorded
		// codes cleared, so the paid check can be shown to remove the stored result, keep running
		// true and send nothing.
		BillingManager.setRunning(context, true);
		BillingService.answerForTest(BillingService.PAID);
		BillingService.received.clear();
		check(new BillingStateHandler());
		assertFalse(prefs.contains("result"));
		assertTrue(prefs.getBoolean("running", false));
		assertEquals(Collections.emptyList(), BillingService.received);
	}
}
