package cn.belrotor.fmquicksearch.ui;

/**
 * Limits the search to the chosen corpus (null: all) and searches the query again.
 */
public class CorpusSelectedListener {
	private final SearchViewNew view;

	CorpusSelectedListener(SearchViewNew view) {
		this.view = view;
	}

	public void onCorpusSelected(String corpusName) {
		view.setCorpus(corpusName);
		view.submitQuery(view.getQueryText());
	}
}
