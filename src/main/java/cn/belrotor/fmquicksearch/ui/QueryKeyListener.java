package cn.belrotor.fmquicksearch.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * ENTER or SEARCH in the query box searches the web for the typed text.
 */
class QueryKeyListener implements View.OnKeyListener {
	private final SearchViewNew view;

	QueryKeyListener(SearchViewNew view) {
		this.view = view;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
				&& event.getAction() == KeyEvent.ACTION_UP) {
			return view.launchTypedQuery(view.getListPosition());
		}
		return false;
	}
}
