/*
 * Posted task that delivers a batch of updated apps to the callbacks given at construction,
 * passing them to bindAppsUpdated.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

class AppsUpdatedCallback implements Runnable {
    final ModelLoader loader;
    final LauncherCallbacks callbacks;
    final ArrayList apps;

    AppsUpdatedCallback(final ModelLoader loader, final LauncherCallbacks callbacks, final ArrayList apps) {
        super();
        this.loader = loader;
        this.callbacks = callbacks;
        this.apps = apps;
    }

    public void run() {
        // Callbacks swapped out since posting are skipped by this identity check, so only the
        // current launcher binds.
        if (this.callbacks == this.loader.launcherModel.callbacks.get()) {
            this.callbacks.bindAppsUpdated(this.apps);
        }
    }
}
