package cn.belrotor.fmquicksearch.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the panel's delayed tasks on the main thread.
 */
class UiHandler extends Handler {
	UiHandler(SearchViewNew view) {
		super(Looper.getMainLooper());
	}
}
