/*
 * Posted task whose only effect is an info log line marking the end of a backup restore.
 */
package cn.belrotor.launcher2;

import cn.belrotor.launcher2.util.LogUtils;

class RestoreBackupLogRunnable implements Runnable {
    final ModelLoader loader;
    RestoreBackupLogRunnable(ModelLoader modelLoader) {
		this.loader = modelLoader;
	}
	@Override
	public void run() {
		LogUtils.info("Launcher.Model", "===========restore backup end===");
	}
}
