package cn.belrotor.launcher2;

class LoaderWakeRunnable implements Runnable {
    final ModelLoader model;

    LoaderWakeRunnable(final ModelLoader loader) {
        super();
        this.model = loader;
    }

    public void run() {
        // notify() needs the loader's monitor; a waiting thread then sees finished set.
        synchronized (this.model) {
            this.model.finished = true;
            this.model.notify();
            this.model.launcherModel.completionListener.onComplete();
        }
    }
}
