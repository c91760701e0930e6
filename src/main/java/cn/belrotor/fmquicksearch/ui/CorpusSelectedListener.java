package cn.belrotor.fmquicksearch.ui;

import android.os.Bundle;

/**
 * Limits the search to the chosen corpus (null: all) and searches the query again.
 */
public class CorpusSelectedListener {
	private final SearchViewNew view;

	CorpusSelectedListener(SearchViewNew view) {
		this.view = view;
	}

	public void onCorpusSelected(String corpusName) {
		final String query = view.getQueryText();
		final Bundle state = new Bundle();
		state.putString("corpus", corpusName);
		state.putString("query", query);
		view.restoreState(state);
		view.submitQuery(query);
	}
}
