/*
 * Task posted by a package update that binds modified apps to the launcher and then notifies the
 * all-apps list.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

class BindUpdatedAppsRunnable implements Runnable {
    final PackageUpdateRunnable owner;
    final LauncherCallbacks callbacks;
    final ArrayList apps;

    BindUpdatedAppsRunnable(final PackageUpdateRunnable owner, final LauncherCallbacks callbacks, final ArrayList apps) {
        super();
        this.owner = owner;
        this.callbacks = callbacks;
        this.apps = apps;
    }

    public void run() {
        if (this.callbacks == this.owner.model.callbacks.get()) {
            this.callbacks.bindAppsUpdated(this.apps);
            // Runs only after a successful bind, and only when the callbacks are still current;
            // otherwise the list is never told.
            this.owner.model.allAppsList.onUpdatesBound();
        }
    }
}
