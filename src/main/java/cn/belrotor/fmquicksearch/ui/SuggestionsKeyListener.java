package cn.belrotor.fmquicksearch.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * In the suggestions list the confirm keys launch the selected row; other keys go to the query box.
 */
class SuggestionsKeyListener implements View.OnKeyListener {
	private final SearchViewNew view;

	SuggestionsKeyListener(SearchViewNew view) {
		this.view = view;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (view.handleConfirmKey(view.getListPosition(), keyCode, event)) {
			return true;
		}
		return view.forwardKeyToQueryBox(keyCode, event);
	}
}
