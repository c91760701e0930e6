package cn.belrotor.fmquicksearch.ui;

import android.content.DialogInterface;

/**
 * Once the corpus dialog is closed, the launcher's intent becomes a plain global search.
 */
class RefinePopupDismissListener implements DialogInterface.OnDismissListener {
	private final SearchViewNew view;

	RefinePopupDismissListener(SearchViewNew view) {
		this.view = view;
	}

	public void onDismiss(DialogInterface dialog) {
		view.rewriteGlobalSearchIntent();
	}
}
