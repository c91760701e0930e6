/*
 * Posted task that reports the end of workspace binding to the launcher, passing the stored flag
 * to onBindFinished.
 */
package cn.belrotor.launcher2;

class BindWorkspaceRunnable implements Runnable {
    final ModelLoader loader;
    final boolean enabled;

    BindWorkspaceRunnable(final ModelLoader loader, final boolean enabled) {
        super();
        this.loader = loader;
        this.enabled = enabled;
    }

    public void run() {
        // When tryGetCallbacks yields null for the current callbacks, nothing is reported.
        final LauncherCallbacks callbacks = this.loader.tryGetCallbacks(this.loader.launcherModel.callbacks.get());
        if (callbacks != null) {
            callbacks.onBindFinished(this.enabled);
        }
    }
}
