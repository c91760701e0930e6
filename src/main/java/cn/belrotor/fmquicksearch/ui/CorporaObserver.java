package cn.belrotor.fmquicksearch.ui;

import android.database.DataSetObserver;

/**
 * When the corpora change (the apps are loaded) the current query is searched again.
 */
class CorporaObserver extends DataSetObserver {
	private final SearchViewNew view;

	CorporaObserver(SearchViewNew view) {
		this.view = view;
	}

	@Override
	public void onChanged() {
		view.submitQuery(view.getQueryText());
	}
}
