/*
 * Runnable created by a package update that, when run, asks the app manager singleton for the
 * launcher application to rebuild its complete app list.
 */
package cn.belrotor.launcher2;

import cn.belrotor.launcher2.apps.AppsManager;

class AllAppsRefreshRunnable implements Runnable {
	final PackageUpdateRunnable owner;
	AllAppsRefreshRunnable(PackageUpdateRunnable packageUpdateRunnable) {
		this.owner = packageUpdateRunnable;
	}
	@Override
	public void run() {
		AppsManager.getInstance(LauncherModel.application).refreshAllApps();
	}
}
