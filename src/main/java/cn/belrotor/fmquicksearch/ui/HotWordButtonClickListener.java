package cn.belrotor.fmquicksearch.ui;

import android.view.View;

/**
 * The refresh button shows another set of hot words.
 */
class HotWordButtonClickListener implements View.OnClickListener {
	private final SearchViewNew view;

	HotWordButtonClickListener(SearchViewNew view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.hotWordsView.loadHotWords();
	}
}
