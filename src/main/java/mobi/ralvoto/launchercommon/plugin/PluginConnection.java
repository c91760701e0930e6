/*
 * Receives binding callbacks for one bind request and copies them into the PluginInfo that the
 * shared PluginManager.plugins map holds for that package name, then notifies the manager's state
 * listener.
 */
package mobi.ralvoto.launchercommon.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

class PluginConnection implements ServiceConnection {
	final PluginManager manager;
	/**
	 * Sent to the plugin as the message code once connected, when rebind is set.
	 */
	int mode;
	public PluginConnection(PluginManager manager,int mode) {
		this.manager = manager;
		this.mode = mode;
	}

	public void onServiceConnected(ComponentName cn, IBinder b) {
		PluginInfo pi = (PluginInfo)PluginManager.plugins.get(cn.getPackageName());
		if(pi==null){
			Log.e("PluginManager", "Unknow plugin connected: "+cn.getPackageName());
		}else{
			pi.messenger = new Messenger(b);
			pi.connected = true;
			pi.bound = false;
			if(manager.stateListener!=null){
				manager.stateListener.onPluginConnected(pi.pluginAction);
			}
			// The mode doubles as the what code: with mode 1 the plugin's PluginHandler runs
			// onLoad.
			if(pi.rebind){
				try {
					manager.sendWhat(pi.pluginAction, this.mode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.i("PluginManager", "Plugin connected: "+cn.getPackageName()+"-->"+pi.messenger);
		}
	}

	public void onServiceDisconnected(ComponentName cn) {
		PluginInfo pi = (PluginInfo)PluginManager.plugins.get(cn.getPackageName());
		if(pi==null){
			Log.e("PluginManager", "Unknow plugin disconnected: "+cn.getPackageName());
		}else{
			pi.messenger = null;
			pi.connected = false;
			pi.bound = false;
			pi.replyMessenger = null;
			// Clearing the connection means a later bindPlugin has no old connection to unbind.
			pi.connection = null;
			if(manager.stateListener!=null){
				manager.stateListener.onPluginDisconnected(pi.pluginAction);
			}
			Log.i("PluginManager", "Plugin disconnected: "+cn.getPackageName());
		}
	}
}
