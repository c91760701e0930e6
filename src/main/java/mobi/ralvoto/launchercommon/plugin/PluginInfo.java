/*
 * Per-package plugin state shared by PluginManager, PluginConnection and ResponseHandler; bound
 * marks a bind that was requested but has not yet connected, and connected marks a usable
 * messenger.
 */
package mobi.ralvoto.launchercommon.plugin;

import android.os.Messenger;

class PluginInfo {
	String packageName;
	int priority;
	Messenger messenger;
	Messenger replyMessenger;//Save a messenger for plugin reply
	boolean rebind;
	boolean connected;
	boolean bound;
	String pluginAction;
	PluginConnection connection;
	final PluginManager manager;

	PluginInfo(PluginManager manager,String packageName, int priority) {
		this.manager = manager;
		this.bound = false;
		this.connected = false;
		this.packageName = packageName;
		this.priority = priority;
	}	
}
