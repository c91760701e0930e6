/*
 * Empties the panel's query box on click; setText fires the box's text watchers just as typing
 * does.
 */
package cn.belrotor.fmquicksearch.ui;

import android.view.View;

/**
 * Clears the query box.
 */
class ClearTextClickListener implements View.OnClickListener {
	private final SearchViewNew view;

	ClearTextClickListener(SearchViewNew view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.queryTextView.setText("");
	}
}
