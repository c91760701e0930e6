package cn.belrotor.fmquicksearch.ui;

/**
 * Hides the keyboard once the hide delay has passed.
 */
class HideRunnable implements Runnable {
	private final SearchViewNew view;

	HideRunnable(SearchViewNew view) {
		this.view = view;
	}

	public void run() {
		view.onInputPaused();
	}
}
