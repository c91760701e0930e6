/*
 * Finds plugin services by an intent action and category, keeps one PluginInfo per package in a
 * static map, and handles binding, messaging and unbinding. bindPlugin records the reply Messenger
 * and action, then binds. PluginConnection fills in the plugin's Messenger when the connection
 * arrives; after that sendToPlugin and sendWhat can reach the plugin, and its replies come back
 * through ResponseHandler. Only plugins already in the map are acted on, so loadPlugins or
 * addPlugin must have found them first.
 */
package mobi.ralvoto.launchercommon.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PluginManager {
	/**
	 * Keyed by package name; static so PluginConnection and ResponseHandler can read it without
	 * holding a manager reference.
	 */
	static HashMap plugins = null;
	PluginStateListener stateListener;

    
    private ResponseListener responseListener;
    private Messenger responseMessenger;
	private Context context;
	
	private static PluginManager instance;
	
	
	private PluginManager(Context context) {
		init(context);
	}
	
	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static PluginManager getInstance(Context context){
		if(instance == null){
			instance = new PluginManager(context);
		}
		return instance;
	}

	private void addPlugins(final List list, final HashMap dest) {
		final Iterator iterator = list.iterator();
		while(iterator.hasNext()) {
			final ResolveInfo info = (ResolveInfo) iterator.next();
			final Bundle metaData = info.serviceInfo.metaData;
			// Services without metadata or without a priority entry get 10, matching
			// LauncherPlugin's default.
			int priority = 10;
			if(metaData != null) {
				priority = metaData.getInt("priority", 10);
			}
			final PluginInfo pi = new PluginInfo(this, info.serviceInfo.packageName, priority);
			// A package already in the map is replaced by a fresh record, which drops its
			// connection state.
			dest.put(pi.packageName, pi);
		}
	}
	
	public static void release(Context context){
		if(instance != null){
			
			// init stored the application context, so the map is cleared only when that same
			// context is passed; the instance is dropped either way.
			if(instance.context != null && instance.context.equals(context)){
				if(plugins != null)
					plugins.clear();
			}
			instance = null;
		}
	}

	/**
	 * Init plugin manager.
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context.getApplicationContext();
		plugins = new HashMap();

		this.loadPlugins();
	}

	public void loadPlugins() {
		// Clearing first discards every existing record, including connected ones.
		plugins.clear();
		final PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("mobi.ralvoto.launchercommon.intent.action.plugin.PLUGIN");
		intent.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
		List list = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
		addPlugins(list, plugins);
		Log.i("PluginManager", "Loaded plugins number: "+plugins.size());
	}
	
	
	public void setResponseListener(ResponseListener l){
		responseListener = l;
	}

	public void setStateListener(PluginStateListener l){
		stateListener = l;
	}

	public boolean addPlugin(String packageName) {
		Log.i("PluginManager", "Try to add plugin "+packageName);
		boolean success = false;
		List list = queryPlugins(packageName);
		// Returns false when the package has no service matching the plugin action and category.
		if(list.size()>0){
			addPlugins(list, plugins);
			success = true;
			Log.i("PluginManager", "Plugin "+packageName+" added.");
		}
		return success;
	}

	public boolean unbindPlugin(String action, int what) throws RemoteException {
		boolean picked = false;
		final PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(action);
		intent.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
		List list = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
		// With no matching service the loop does nothing and false is returned.
		if(list.size()==0) {
			Log.e("PluginManager", "Try to unbind uninstalled plugin: "+action);
		}
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			ResolveInfo info =(ResolveInfo) iterator.next();
			String packageName = info.serviceInfo.packageName;
			PluginInfo pi = (PluginInfo)plugins.get(packageName);
			if(pi==null){
				Log.e("PluginManager", "Try to unbind unknown plugin: "+packageName);
				continue;
			}
			if(pi.connected || pi.bound){
				// The code is sent before unbinding, because sendToPlugin only reaches connected
				// plugins and the messenger is cleared below.
				trySendWhat(action,what);
				try {  
					// An IllegalArgumentException from unbinding a connection that is not
					// registered is logged, and the state is cleared anyway.
					context.unbindService(pi.connection);  
				} catch (IllegalArgumentException e) {  
					e.printStackTrace();  
				}  
				
				pi.connected = false;
				pi.bound = false;
				pi.messenger = null;
				pi.connection = null;
				picked = true;
				if(stateListener!=null){
					stateListener.onPluginDisconnected(pi.pluginAction);
				}
				Log.i("PluginManager", "Plugin unbound: "+packageName);
			}
		}
		
		return picked;
	}

	public boolean sendToPlugin(String action, Message message) throws RemoteException {
		boolean picked = false;
		final PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(action);
		intent.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
		List list = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
		if(list.size()==0) {
			Log.e("PluginManager", "Try to control uninstalled plugin: "+action);
		}
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			ResolveInfo info =(ResolveInfo) iterator.next();
			String packageName = info.serviceInfo.packageName;
			PluginInfo pi = (PluginInfo)plugins.get(packageName);
			if(pi==null){
				Log.e("PluginManager", "Try to control unknown plugin: "+packageName);
				continue;
			}
			// A RemoteException from send propagates and stops the loop; true means at least one
			// connected plugin got the message.
			if(pi.connected){
				pi.messenger.send(message);
				picked = true;
			}
		}
		
		return picked;	
	}

	public boolean bindPlugin(String action, boolean rebind, int mode,String flag) {
		
		if(responseListener==null){
			throw new RuntimeException("You havn't set plugin response handler yet!");
		}
		// The reply handler is built once, with the listener set at that moment, so later
		// setResponseListener calls do not reach it; it runs on the looper of the thread that
		// first binds.
		if(responseMessenger==null){
			responseMessenger = new Messenger(new ResponseHandler(responseListener));
		}
		
		return bindPlugin(action, rebind, responseMessenger, mode,flag);
	}

	public boolean bindPlugin(String action, boolean rebind, Messenger responseMessenger, int mode,String flag) {
		boolean picked = false;
		final PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(action);
		intent.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
		List list = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
		if(list.size()==0) {
			Log.e("PluginManager", "Try to bind uninstalled plugin: "+action);
		}
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			ResolveInfo info =(ResolveInfo) iterator.next();
			String packageName = info.serviceInfo.packageName;
			PluginInfo pi = (PluginInfo)plugins.get(packageName);
			if(pi==null){
				Log.e("PluginManager", "Try to bind unknown plugin: "+packageName);
				continue;
			}
			
			// Every matching known package gets the same reply messenger and action; a later bind
			// overwrites them.
			pi.replyMessenger = responseMessenger;
			pi.pluginAction = action;
			final PluginConnection old = pi.connection;
			pi.connection = new PluginConnection(this,mode);
			pi.rebind = rebind;
			pi.bound = true;
			
	        Intent serviceintent = new Intent();
	        serviceintent.setPackage(pi.packageName);
	        // LauncherPlugin.initClient reads this extra as its client messenger.
	        serviceintent.putExtra("plugin.client", pi.replyMessenger);
	        serviceintent.putExtra("plugin.flag", flag);
	        // With mode 5 the service is also started, which delivers the intent to onStart and
	        // onIntent, and it is stopped again 3000 ms later on the main thread.
	        if(5 == mode){
	        	context.startService(serviceintent);
	        	new Handler(Looper.getMainLooper()).postDelayed(() -> context.stopService(serviceintent), 3000);
	        }
	        
			context.bindService(serviceintent , pi.connection, Context.BIND_AUTO_CREATE);
			// The old connection is released after the new bind, so the service keeps a binding
			// across the swap.
			if(old != null){
				context.unbindService(old);
			}
			
			Log.d("PluginManager","PluginInfo: "+action+", "+pi.rebind+","+pi.messenger);
			// The messenger is set only by an earlier PluginConnection callback. On a first bind
			// it is null and false is returned, and the connection is reported later through the
			// state listener.
			if(pi.messenger!=null){

				Log.i("PluginManager", "Re-bind plugin: "+packageName);
				pi.connected = true;
				pi.bound = false;
				if(pi.rebind){
				}
				picked = true;
				Log.i("PluginManager", "Plugin bound: "+packageName);
			}
		}
		
		return picked;	
	}

	public List queryPlugins(String packageName) {
		final PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("mobi.ralvoto.launchercommon.intent.action.plugin.PLUGIN");
		// Narrows the general plugin query to one package.
		intent.setPackage(packageName);
		intent.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
		return pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
	}

	/**
	 * Sends a bare message with only the code set; for example, sendWhat(action, 3) makes each
	 * connected plugin run onPause.
	 */
	public boolean sendWhat(String action, int what) throws RemoteException {
		Message m = Message.obtain();
		m.what = what;		
		return sendToPlugin(action, m);
	}

	public boolean trySendWhat(String action, int what) throws RemoteException {
		boolean picked = false;
		Message m = Message.obtain();
		if(m!=null){
			m.what = what;		
			picked = sendToPlugin(action, m);
		}
		return picked;
	}
	
}
