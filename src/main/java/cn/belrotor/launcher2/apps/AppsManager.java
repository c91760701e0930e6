/*
 * Keeps one instance per application. On request, it binds a copy of the model's full app list to
 * the launcher callbacks, if they are still alive.
 */
package cn.belrotor.launcher2.apps;

import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.LauncherCallbacks;
import cn.belrotor.launcher2.LauncherModel;

import java.util.ArrayList;

/**
 * Binds the model's whole app list again to the current launcher.
 */
public class AppsManager {
	private static AppsManager instance;
	private final LauncherApplication application;

	private AppsManager(LauncherApplication application) {
		this.application = application;
	}

	public static synchronized AppsManager getInstance(LauncherApplication application) {
		// A different application object replaces the instance.
		if (instance == null || instance.application != application) {
			instance = new AppsManager(application);
		}
		return instance;
	}

	public void refreshAllApps() {
		final LauncherModel model = application.getModel();
		final LauncherCallbacks callbacks = model.callbacks.get();
		if (callbacks != null) {
			synchronized (model.allAppsList) {
				// The copy is made under the list's lock; bindApps runs on the calling thread, not
				// posted.
				callbacks.bindApps(new ArrayList<>(model.allAppsList.data));
			}
		}
	}
}
