package cn.belrotor.fmquicksearch.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches each new text of the query box, unless the panel set the text itself.
 */
class QueryTextWatcher implements TextWatcher {
	private final SearchViewNew view;

	QueryTextWatcher(SearchViewNew view) {
		this.view = view;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (view.textWatcherEnabled) {
			view.submitQuery(s.toString());
		}
	}
}
