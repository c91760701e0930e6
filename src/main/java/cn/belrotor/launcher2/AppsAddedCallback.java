/*
 * Posted task that hands a batch of newly loaded apps to the launcher callbacks given at
 * construction, passing them to bindApps.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

class AppsAddedCallback implements Runnable {
    final ModelLoader loader;
    final LauncherCallbacks callbacks;
    final ArrayList apps;

    AppsAddedCallback(final ModelLoader loader, final LauncherCallbacks callbacks, final ArrayList apps) {
        super();
        this.loader = loader;
        this.callbacks = callbacks;
        this.apps = apps;
    }

    public void run() {
        // The identity check skips callbacks replaced after posting, so a discarded launcher never
        // receives the batch.
        if (this.callbacks == this.loader.launcherModel.callbacks.get()) {
            this.callbacks.bindApps(this.apps);
        }
    }
}
