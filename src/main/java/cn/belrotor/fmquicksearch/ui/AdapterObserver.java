package cn.belrotor.fmquicksearch.ui;

import android.database.DataSetObserver;

/**
 * New rows in the list go to the input method as completions.
 */
class AdapterObserver extends DataSetObserver {
	private final SearchViewNew view;

	AdapterObserver(SearchViewNew view) {
		this.view = view;
	}

	@Override
	public void onChanged() {
		view.showCompletions();
	}
}
