/*
 * Posted task that asks the ThemeManager to refresh themes for the launcher application, passing
 * false as the second argument.
 */
package cn.belrotor.launcher2;

import cn.belrotor.theme.manager.core.ThemeManager;

class ThemeRefreshRunnable implements Runnable {
    final ModelLoader loader;

    ThemeRefreshRunnable(final ModelLoader loader) {
        super();
        this.loader = loader;
    }

    public void run() {
        ThemeManager.refresh(LauncherModel.application, false);
    }
}
