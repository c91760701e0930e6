/*
 * Posted task that marks the loader finished, wakes a thread waiting on it, then reports
 * completion to the model's listener.
 */
package cn.belrotor.launcher2;

class LoaderWakeRunnable implements Runnable {
    final ModelLoader loader;

    LoaderWakeRunnable(final ModelLoader loader) {
        super();
        this.loader = loader;
    }

    public void run() {
        // notify requires holding the loader's monitor, and finished is set first so a woken
        // waiter sees it.
        synchronized (this.loader) {
            this.loader.finished = true;
            this.loader.notify();
            this.loader.launcherModel.completionListener.onComplete();
        }
    }
}
