package mobi.ralvoto.launchercommon.plugin;

import android.os.Message;

public interface ResponseListener {
    /**
     * Fire back plugin reply.
     * <p>User must call corresponding {@link PluginManager#bindPlugin(String, boolean, int, String) bindPlugin}
     * for response before the plugin can reply.</p>
     *
     * @param action The response plugin's action
     * @param what the message code sent by plugin
     * @param message the data sent by plugin
     */
    void onResponse(String action,int what, Message message);
}
