package cn.belrotor.fmquicksearch.ui;

/**
 * A click on a suggestion launches it; a click on its refine button refines the query with it.
 */
class SuggestionClickListener {
	private final SearchViewNew view;

	SuggestionClickListener(SearchViewNew view) {
		this.view = view;
	}

	public void onSuggestionClicked(int position) {
		view.launchSuggestion(position);
	}

	public void onSuggestionQueryRefineClicked(int position) {
		view.refineQuery(position);
	}
}
