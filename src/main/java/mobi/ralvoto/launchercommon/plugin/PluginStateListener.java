/*
 * Told when a plugin, given by an action string, connects or disconnects.
 */
package mobi.ralvoto.launchercommon.plugin;

public interface PluginStateListener {
	void onPluginConnected(String action);

	void onPluginDisconnected(String action);
}
