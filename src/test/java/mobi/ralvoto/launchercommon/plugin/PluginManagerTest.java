/*
 * Tests PluginManager against a real LauncherPlugin service in this same package, which
 * Robolectric binds because the bindRealServices property is set. install registers the service
 * with priority metadata 7 and the plug-in action and category before any manager is created;
 * getInstance reads installed plug-ins into the static plugins map. TestPlugin records its
 * callbacks in the static calls list and stores itself in plugin on construction, while heard
 * records what the manager's response and state listeners report. release drops the manager, the
 * property and the calls after each test.
 */
package mobi.ralvoto.launchercommon.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The plug-in is a LauncherPlugin service of this app, registered here only, bound for real by Robolectric.
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
	static final String ACTION = "mobi.ralvoto.launchercommon.intent.action.plugin.PLUGIN";
	static final List<String> calls = new ArrayList<>();
	static TestPlugin plugin;

	public static class TestPlugin extends LauncherPlugin {
		public TestPlugin() { plugin = this; }
		protected void onLoad() { calls.add("load"); }
		protected void onUnload() { calls.add("unload"); }
		protected void onPause() { calls.add("pause"); }
		protected void onResume() { calls.add("resume"); }
		protected void onMessage(Message m) { calls.add("msg" + m.what); }
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final String pkg = app.getPackageName();
	private final List<String> heard = new ArrayList<>();

	@Before
	public void install() {
		System.setProperty("robolectric.bindRealServices", "true");
		ServiceInfo si = new ServiceInfo();
		si.packageName = pkg;
		si.name = TestPlugin.class.getName();
		si.metaData = new Bundle();
		si.metaData.putInt("priority", 7);
		shadowOf(app.getPackageManager()).addOrUpdateService(si);
		IntentFilter filter = new IntentFilter(ACTION);
		filter.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
		shadowOf(app.getPackageManager()).addIntentFilterForService(new ComponentName(pkg, si.name), filter);
	}

	@After
	public void release() {
		PluginManager.release(app);
		System.clearProperty("robolectric.bindRealServices");
		calls.clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The listeners are set before bindPlugin, and the main looper is idled so the connect
	 * callback and the first messages arrive before the test checks them.
	 */
	private PluginManager bound(boolean rebind, int mode) {
		PluginManager pm = PluginManager.getInstance(app);
		pm.setResponseListener((action, what, msg) -> heard.add("response " + action + " " + what));
		pm.setStateListener(new PluginStateListener() {
			public void onPluginConnected(String a) { heard.add("connected " + a); }
			public void onPluginDisconnected(String a) { heard.add("disconnected " + a); }
		});
		pm.bindPlugin(ACTION, rebind, mode, "flag");
		idle();
		return pm;
	}

	@Test
	public void loadsAddsAndQueriesInstalledPlugins() {
		PluginManager pm = PluginManager.getInstance(app);
		assertEquals(7, ((PluginInfo) PluginManager.plugins.get(pkg)).priority);
		PluginManager.plugins.clear();
		// With the map cleared, queryPlugins still finds the one registered service, and addPlugin
		// puts it back. A package with no such service is refused.
		assertEquals(1, pm.queryPlugins(pkg).size());
		assertTrue(pm.addPlugin(pkg));
		assertTrue(PluginManager.plugins.containsKey(pkg));
		assertFalse(pm.addPlugin("no.such.plugin"));
	}

	@Test
	public void bindConnectsAndRebindSendsMode() {
		bound(true, 5);
		assertNotNull(plugin.clientMessenger);
		assertEquals(7, plugin.priority);
		// Binding with rebind true delivers the mode 5 as the plug-in's only message.
		assertEquals(List.of("msg5"), calls);
		// The service is stopped only by a task scheduled for later: none is seen after idle, one
		// after the looper runs to the end of its tasks.
		assertNull(shadowOf(app).getNextStoppedService());
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		assertNotNull(shadowOf(app).getNextStoppedService());
		PluginInfo pi = (PluginInfo) PluginManager.plugins.get(pkg);
		// Calling the connection directly simulates a lost service; the state listener must report
		// it and the record must show the plug-in as not connected.
		pi.connection.onServiceDisconnected(new ComponentName(pkg, TestPlugin.class.getName()));
		assertEquals(List.of("connected " + ACTION, "disconnected " + ACTION), heard);
		assertFalse(pi.connected);
	}

	@Test
	public void messagesReachPluginAndRepliesReachCaller() throws Exception {
		PluginManager pm = bound(false, 0);
		// Codes 1 to 5 reach the plug-in as load, unload, pause, resume and the message with what
		// 5, in that order.
		for (int what = 1; what <= 5; what++) {
			assertTrue(pm.sendWhat(ACTION, what));
		}
		plugin.sendCommand(42, null);
		Message foreign = Message.obtain();
		// A reply tagged with another package name must reach no listener, while the command 42
		// from the plug-in reaches the response listener.
		foreign.getData().putString("plugin.package", "no.such.plugin");
		plugin.clientMessenger.send(foreign);
		idle();
		assertEquals(List.of("load", "unload", "pause", "resume", "msg5"), calls);
		assertEquals(List.of("connected " + ACTION, "response " + ACTION + " 42"), heard);
		PluginManager.release(app);
		PluginManager fresh = PluginManager.getInstance(app);
		// After release, binding through a fresh instance with a null flag must throw a
		// RuntimeException.
		assertThrows(RuntimeException.class, () -> fresh.bindPlugin(ACTION, false, 0, null));
	}

	@Test
	public void unbindSendsMessageAndReportsDisconnected() throws Exception {
		PluginManager pm = bound(false, 0);
		// Unbinding with 2 delivers unload to the plug-in and reports a disconnect. After that,
		// sending and binding again on the same instance both return false, and release empties
		// the plugins map.
		assertTrue(pm.unbindPlugin(ACTION, 2));
		idle();
		assertEquals(List.of("unload"), calls);
		assertEquals(List.of("connected " + ACTION, "disconnected " + ACTION), heard);
		assertFalse(pm.sendWhat(ACTION, 1));
		assertFalse(pm.bindPlugin(ACTION, false, 0, "flag"));
		PluginManager.release(app);
		assertTrue(PluginManager.plugins.isEmpty());
	}
}
