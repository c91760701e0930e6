/*
 * What the model calls on the launcher to replace, add, refresh or remove apps, and to finish
 * binding.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

public interface LauncherCallbacks {
	void bindApps(ArrayList apps);

	void bindAppsAdded(ArrayList apps, boolean animate);

	void bindAppsUpdated(ArrayList apps);

	void bindAppsRemoved(ArrayList apps);

	void onBindFinished(boolean enabled);
}
