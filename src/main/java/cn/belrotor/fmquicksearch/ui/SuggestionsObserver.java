package cn.belrotor.fmquicksearch.ui;

import android.database.DataSetObserver;

/**
 * Tells the panel that the adapter got new suggestions.
 */
class SuggestionsObserver extends DataSetObserver {
	private final SearchViewNew view;

	SuggestionsObserver(SearchViewNew view) {
		this.view = view;
	}

	@Override
	public void onChanged() {
		view.onDataRefresh();
	}
}
