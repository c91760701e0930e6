/*
 * Robolectric tests start the LicenseApp service and read the broadcasts it sends once a licence
 * check has run. One test expects a single response that carries the checker's refusal codes. The
 * other expects no broadcast when the service starts with a null intent, or when it is destroyed
 * before the main looper is idled.
 */
package mobi.ralvoto.launchercommon.plugin.plugin.licenseappclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.a.a.i;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LicenseAppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Intent start = new Intent(app, LicenseApp.class).putExtra("pkg", "com.example.app");

	private List<Intent> broadcasts() {
		// Tasks posted to the main looper run here, so a result posted there is sent before the
		// broadcasts are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void refusalIsBroadcast() {
		Robolectric.buildService(LicenseApp.class, start).create().startCommand(0, 1);
		List<Intent> sent = broadcasts();
		assertEquals(1, sent.size());
		Intent resp = sent.get(0);
		assertEquals("mobi.ralvoto.launchercommon.intent.action.launcher2.LICENSE_RESP", resp.getAction());
		assertEquals(i.NOT_LICENSED, resp.getIntExtra("licenseStatus", -1));
		assertEquals(i.NO_SERVER_ANSWER, resp.getIntExtra("policyReason", -1));
		assertEquals(0, resp.getIntExtra("errorCode", -1));
	}

	@Test
	public void noIntentOrDestroyedServiceSendsNothing() {
		Robolectric.buildService(LicenseApp.class).create().get().onStart(null, 1);
		ServiceController<LicenseApp> service = Robolectric.buildService(LicenseApp.class).create();
		service.get().onStart(start, 1);
		// Destroying comes before broadcasts() idles the looper, so any result still pending is
		// due only after destruction.
		service.destroy();
		assertTrue(broadcasts().isEmpty());
	}
}
