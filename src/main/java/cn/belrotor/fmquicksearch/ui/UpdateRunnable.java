package cn.belrotor.fmquicksearch.ui;

/**
 * Searches the current text of the query box again.
 */
class UpdateRunnable implements Runnable {
	private final SearchViewNew view;

	UpdateRunnable(SearchViewNew view) {
		this.view = view;
	}

	public void run() {
		view.submitQuery(view.getQueryText());
	}
}
