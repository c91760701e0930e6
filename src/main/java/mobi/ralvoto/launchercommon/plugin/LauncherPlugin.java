/*
 * Base class for a plugin service. A bound client hands over its reply Messenger in the bind
 * intent. The plugin hands back a Messenger whose PluginHandler turns incoming messages into the
 * lifecycle hooks onLoad, onUnload, onPause, onResume or onMessage. Replies go back through
 * sendMessage, tagged with this package name.
 */
package mobi.ralvoto.launchercommon.plugin;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

public abstract class LauncherPlugin extends Service {
	/**
	 * Its binder is returned from every onBind, so all clients talk to this one handler.
	 */
	protected final Messenger messenger = new Messenger(new PluginHandler(this));
	protected Messenger clientMessenger = null;
	protected Bundle metaData;
	protected int priority = 10;
	
	private void initClient(final Intent intent) {
		// Each bind replaces the reply target; PluginManager.bindPlugin puts this extra into the
		// bind intent.
		clientMessenger = (Messenger) intent.getExtras().get("plugin.client");
		// Metadata and priority are read only on the first bind; priority stays 10 when the
		// service has no metadata or no priority entry.
		if(this.metaData == null) {
			final ComponentName componentName = new ComponentName(this, getClass());
			try {
				this.metaData = getPackageManager().getServiceInfo(componentName, PackageManager.GET_META_DATA).metaData;
				if(this.metaData != null) {
					this.priority = this.metaData.getInt("priority", 10);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		onIntent(intent);
	}

	protected void sendMessage(final int what, final int arg1, final int arg2, Bundle data, final Object obj) {
		if(data == null)
			data = new Bundle();
		
			
		final Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		msg.setData(data);
		// ResponseHandler uses this key to find which plugin sent the reply.
		data.putString("plugin.package", getPackageName());
		try {
			// Any failure, including no client having bound yet, is caught and dropped.
			this.clientMessenger.send(msg);
		} catch (final Exception e){
		}
	}
	
	/**
	 * Tip:向客户端发送用户操作的方法
	 * @param whatCommand 操作类型
	 * @param data 操作内容
	 */
	public void sendCommand(int whatCommand,Bundle data){
		this.sendMessage(whatCommand, 0 , 0 , data , null);
	}

	protected void onMessage(final Message msg) {
	}

	protected void onIntent(final Intent intent) {
	}

	protected abstract void onLoad();

	protected void onUnload() {
	}

	protected void onPause() {
	}

	protected void onResume() {
	}

	@Override
	public IBinder onBind(final Intent intent) {
		Log.i("LauncherPlugin", "onBind");
		initClient(intent);
		return messenger.getBinder();
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		Log.i("LauncherPlugin", "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		onIntent(intent);
	}

	
}
