/*
 * Orders app entries by their order value, with all hidden entries placed after all visible ones.
 */
package cn.belrotor.launcher2;

import android.content.Context;

public class OrderComparator extends BaseAppComparator {

	public OrderComparator(Context context) {
		super(context);
	}

	@Override
	protected int compareEntries(Context context, AppEntry lhs, AppEntry rhs) {
		// For example, hidden entries with orders 3 and 5 give -2, so 3 comes first; a hidden and
		// a visible entry put the visible one first.
		if (lhs.isHidden() && rhs.isHidden()) {
			return lhs.getOrder() - rhs.getOrder();
		} else if (lhs.isHidden()) {
			return 1;
		} else if (rhs.isHidden()) {
			return -1;
		}
		return lhs.getOrder() - rhs.getOrder();
	}

}
