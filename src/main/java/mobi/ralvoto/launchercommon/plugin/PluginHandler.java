/*
 * Runs inside the plugin service and maps codes 1 to 4 onto onLoad, onUnload, onPause and
 * onResume; every other code goes to onMessage.
 */
package mobi.ralvoto.launchercommon.plugin;

import android.os.Handler;
import android.os.Message;

class PluginHandler extends Handler {
	final LauncherPlugin plugin;
	
	PluginHandler(final LauncherPlugin plugin) {
		this.plugin = plugin;
	}
	
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			plugin.onLoad();
			break;
			
		case 2:
			plugin.onUnload();
			break;
			
		case 3:
			plugin.onPause();
			break;
			
		case 4:
			plugin.onResume();
			break;
			
		default:
			plugin.onMessage(msg);
			break;
		}
	}
}
