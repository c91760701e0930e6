/*
 * Runs in the host and passes each plugin reply to the ResponseListener, labelled with the action
 * the sending package was last bound under.
 */
package mobi.ralvoto.launchercommon.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ResponseHandler extends Handler {
    private ResponseListener listener;

    public ResponseHandler(ResponseListener l){
    	this.listener = l;
    }
    
    

    @Override
    public void handleMessage(Message message) {
        Bundle data = message.getData();
        if(data==null){
        	throw new RuntimeException("You must put package name in the plugin response message!");
        }
        // LauncherPlugin.sendMessage fills this key; a package that is not in the map is logged
        // and its reply is dropped.
        String packageName = data.getString("plugin.package");
        PluginInfo pi = (PluginInfo)PluginManager.plugins.get(packageName);
        if(pi==null){
        	Log.e("PluginManager", "Response from unknown plugin: "+packageName);
        }else{
	        listener.onResponse(pi.pluginAction, message.what,message);
	        Log.i("PluginManager", "Response from "+packageName+": "+message.toString()+":"+pi.pluginAction);
        }
        
    }
}
