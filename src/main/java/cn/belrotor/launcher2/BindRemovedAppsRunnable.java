/*
 * Task posted by a package update that tells the launcher callbacks which apps were removed,
 * through bindAppsRemoved.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

class BindRemovedAppsRunnable implements Runnable {
    final PackageUpdateRunnable owner;
    final LauncherCallbacks callbacks;
    final ArrayList apps;

    BindRemovedAppsRunnable(final PackageUpdateRunnable owner, final LauncherCallbacks callbacks, final ArrayList apps) {
        super();
        this.owner = owner;
        this.callbacks = callbacks;
        this.apps = apps;
    }

    public void run() {
        // If the model's callbacks changed after posting, the removal is not delivered to the
        // stale launcher.
        if (this.callbacks == this.owner.model.callbacks.get()) {
            this.callbacks.bindAppsRemoved(this.apps);
        }
    }
}
