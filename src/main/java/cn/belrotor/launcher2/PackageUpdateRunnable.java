/*
 * Applies one package change operation to the model's all-apps list, then posts the resulting
 * differences to the launcher callbacks through the model's handler. The whole run holds the
 * all-apps list lock, so the change and the draining of its added, modified and removed lists
 * happen as one step. Each drained list is replaced by a new empty one, so every change is
 * reported once, and a bind task is posted only for lists that were non-empty.
 */
package cn.belrotor.launcher2;

import android.content.Context;

import cn.belrotor.launcher2.util.LogUtils;

import java.util.ArrayList;

class PackageUpdateRunnable implements Runnable {
	final LauncherModel model;

	/**
	 * Codes handled below: 1 add, 2 update, 3 remove, 4 mark unavailable, 5 reload all packages; 6
	 * only triggers a full app refresh.
	 */
	int operation;

	/**
	 * A null array is treated as zero packages.
	 */
	String[] packages;

	public PackageUpdateRunnable(final LauncherModel model,
			final int operation, final String[] packages) {
		super();
		this.model = model;
		this.operation = operation;
		this.packages = packages;
	}

	public void run() {
		final LauncherApplication global = LauncherModel.application;
		int n = 0;
		if (this.packages != null) {
			n = this.packages.length;
		}
		synchronized (this.model.allAppsList) {
			switch (this.operation) {
			case 1: {
				for (int i = 0; i < n; ++i) {
					// Packages the launcher already knows are skipped, so a duplicate add leaves
					// the list unchanged.
					if (!LauncherModel.isPackageKnown(global, this.packages[i])) {
						LogUtils.debug("Launcher.Model", "mAllAppsList.addPackage "
								+ this.packages[i]);
						this.model.allAppsList.addPackage(global, this.packages[i]);
					}
				}
				break;
			}
			case 2: {
				for (int j = 0; j < n; ++j) {
					LogUtils.debug("Launcher.Model", "mAllAppsList.updatePackage "
							+ this.packages[j]);
					// Either way the package ends up re-added; when tryUpdatePackage returns false
					// its old entries are removed first.
					if (this.model.allAppsList.tryUpdatePackage(global, this.packages[j])) {
						this.model.allAppsList.addPackage(global, this.packages[j]);
					} else {
						this.model.allAppsList.removePackage(this.packages[j]);
						this.model.allAppsList.addPackage(global, this.packages[j]);
					}
				}
				break;
			}
			case 3: {
				for (int k = 0; k < n; ++k) {
					LogUtils.debug("Launcher.Model", "mAllAppsList.removePackage OP_REMOVE"
							+ this.packages[k]);
					this.model.allAppsList.removePackage(this.packages[k]);
				}
				break;
			}
			case 4: {
				for (int l = 0; l < n; ++l) {
					LogUtils.debug("Launcher.Model", "mAllAppsList.removePackage OP_UNAVAILABLE"
							+ this.packages[l]);
					this.model.allAppsList.removeUnavailablePackage(this.packages[l]);
				}
				break;
			}
			case 5: {
				this.model.reloadPackages(global);
				break;
			}
			}
			// Swapping in a fresh list hands ownership of the old one to the bind task, so later
			// updates cannot change a batch already posted.
			ArrayList modified;
			if (this.model.allAppsList.modified.size() > 0) {
				modified = this.model.allAppsList.modified;
				this.model.allAppsList.modified = new ArrayList<>();
			} else {
				modified = null;
			}
			ArrayList added;
			if (this.model.allAppsList.added.size() > 0) {
				added = this.model.allAppsList.added;
				this.model.allAppsList.added = new ArrayList<>();
			} else {
				added = null;
			}
			ArrayList removed;
			if (this.model.allAppsList.removed.size() > 0) {
				removed = this.model.allAppsList.removed;
				this.model.allAppsList.removed = new ArrayList<>();
			} else {
				removed = null;
			}
			LauncherCallbacks launcherCallbacks = null;
			if (this.model.callbacks != null) {
				launcherCallbacks = this.model.callbacks.get();
			}
			// With no callbacks the drained lists are simply dropped, since they were already
			// replaced above.
			if (launcherCallbacks == null) {
				LogUtils.warn("Launcher.Model",
						"Nobody to tell about the new app.  Launcher is probably loading.");
			} else {
				// Code 6 matches no switch case, so it changes nothing in the list and only posts
				// the refresh.
				if (this.operation == 6) {
					this.model.handler.post(new AllAppsRefreshRunnable(this));
				}
				if (added != null) {
					this.model.handler.post(new BindAddedAppsRunnable(this,
							launcherCallbacks, added));
				}
				if (modified != null) {
					if (this.model.callbacks.get() != null) {
						// The callbacks object is cast to Context here, so it must be one; this
						// runs before the bind task is posted.
						this.model.onAppsModified((Context) this.model.callbacks.get(), modified);
					}
					this.model.handler.post(new BindUpdatedAppsRunnable(this,
							launcherCallbacks, modified));
				}
				if (removed != null) {
					this.model.handler.post(new BindRemovedAppsRunnable(this,
							launcherCallbacks, removed));
				}
			}
		}
	}
}
