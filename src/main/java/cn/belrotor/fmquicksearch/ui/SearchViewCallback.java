package cn.belrotor.fmquicksearch.ui;

/**
 * What the suggestions list and adapter tell the search panel.
 */
public interface SearchViewCallback {
	/** The list was scrolled: the keyboard goes away. */
	void onInputPaused();

	/** The suggestions changed. */
	void onDataRefresh();
}
