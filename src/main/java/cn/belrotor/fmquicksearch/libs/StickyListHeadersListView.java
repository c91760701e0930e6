/*
 * A list view that becomes its own scroll listener once the search panel is set. It tells that
 * panel to pause input whenever the scroll state is anything other than idle.
 */
package cn.belrotor.fmquicksearch.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.belrotor.fmquicksearch.ui.SearchViewNew;

/**
 * The suggestions list; the group headers are drawn by the rows. Scrolling it hides the keyboard.
 */
public class StickyListHeadersListView extends ListView implements AbsListView.OnScrollListener {
	private SearchViewNew searchView;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The scroll listener is attached only here, so searchView is always set when
	 * onScrollStateChanged runs.
	 */
	public void setSearchView(SearchViewNew searchView) {
		this.searchView = searchView;
		setOnScrollListener(this);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			searchView.onInputPaused();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
