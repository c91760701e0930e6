package cn.belrotor.launcher2;

import cn.belrotor.launcher2.util.LogUtil;

class RestoreBackupLogRunnable implements Runnable {
    final ModelLoader model;
    RestoreBackupLogRunnable(ModelLoader modelLoader) {
		this.model = modelLoader;
	}
	@Override
	public void run() {
		// Only logs the end of a backup restore and changes no state.
		LogUtil.info("Launcher.Model", "===========restore backup end===");
	}
}
