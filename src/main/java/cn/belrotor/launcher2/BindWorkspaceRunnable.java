package cn.belrotor.launcher2;

class BindWorkspaceRunnable implements Runnable {
    final ModelLoader model;
    final boolean enabled;

    BindWorkspaceRunnable(final ModelLoader loader, final boolean enabled) {
        super();
        this.model = loader;
        this.enabled = enabled;
    }

    public void run() {
        // The current callbacks pass through tryGetCallbacks; a null result means no bind-finished
        // event is delivered.
        final LauncherCallbacks callbacks = this.model.tryGetCallbacks((LauncherCallbacks) this.model.launcherModel.callbacks.get());
        if (callbacks != null) {
            callbacks.onBindFinished(this.enabled);
        }
    }
}
