/*
 * Task posted by a package update that tells the launcher callbacks about newly added apps through
 * bindAppsAdded.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

class BindAddedAppsRunnable implements Runnable {
    final PackageUpdateRunnable owner;
    final LauncherCallbacks callbacks;
    final ArrayList apps;

    BindAddedAppsRunnable(final PackageUpdateRunnable owner, final LauncherCallbacks callbacks, final ArrayList apps) {
        super();
        this.owner = owner;
        this.callbacks = callbacks;
        this.apps = apps;
    }

    public void run() {
        // Comparing against the model's current callbacks drops the batch when the launcher was
        // replaced between posting and running.
        if (this.callbacks == this.owner.model.callbacks.get()) {
            this.callbacks.bindAppsAdded(this.apps, true);
        }
    }
}
