package cn.belrotor.fmquicksearch.ui;

import android.view.View;

/**
 * The keyboard goes away when the query box loses the focus.
 */
class QueryFocusListener implements View.OnFocusChangeListener {
	private final SearchViewNew view;

	QueryFocusListener(SearchViewNew view) {
		this.view = view;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			view.onInputPaused();
		}
	}
}
