// Stand-in for the billing service, which is outside code and is not rebuilt here. It records the
// request codes it is sent and answers every purchase check UNPAID. Only a test's own call to
// answerForTest makes it answer otherwise; no key, setting or date makes it answer PAID.
package billingservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingService {
	public static final int PAID = 0;
	public static final int UNPAID = 1;
	public static final int AWAITING_CONFIRMATION = 2;
	public static final int BROKEN = 3;
	public static final int ERROR = 4;

	/** The request codes sent to the service, in order. */
	public static final List<Integer> received = new ArrayList<Integer>();
	private static int answer = UNPAID;

	public static void send(Context context, int code, int arg1, int arg2) {
		received.add(code);
	}

	public static int getPurchaseState(Context context) {
		return answer;
	}

	/** For tests only: the answer to give from now on. */
	public static void answerForTest(int state) {
		answer = state;
	}
}
