/*
 * Prints, rather than asserts, what a started launcher holds: grid titles and favorite rows in
 * screen and cell order, plus PNG images of the home screen and the search screen written under
 * target/. The search screen shows the suggestions listed for "ca". Last, it prints the extras of
 * the licence response broadcast sent by the LicenseApp service and the purchase result the
 * billing check stores. Native graphics mode lets view.draw produce real pixels in the saved
 * images.
 */
package cn.belrotor.launcher2;

import static cn.belrotor.launcher2.LauncherTestSupport.addApp;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import mobi.ralvoto.billing.core.BillingManager;
import mobi.ralvoto.billing.handler.result.BillingResultHandler;
import mobi.ralvoto.launchercommon.plugin.plugin.licenseappclient.LicenseApp;
import mobi.ralvoto.launchergpro.R;

/** The app's start under Robolectric: installs four apps, starts the launcher and shows what it holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
	/**
	 * The bitmap takes the view's laid-out size, so the view must be measured first; a zero width
	 * or height makes createBitmap throw. The quality of 100 has no effect for lossless PNG.
	 */
	private static void write(View view, String file) throws IOException {
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file);
	}

	@Test
	public void start() throws Exception {
		addApp("com.example.mail", "Mail");
		addApp("com.example.camera", "Camera");
		addApp("com.example.calendar", "Calendar");
		final ContentValues stale = new ContentValues();
		// A stored row titled "Old notes" at cell 6 for an app whose label is Notes; the printed
		// favorites show how the start handles it.
		new ItemInfo("Old notes", addApp("com.example.notes", "Notes")).writeValues(stale, -100, 0, 6);
		RuntimeEnvironment.getApplication().getContentResolver().insert(FavoritesTable.plainUri, stale);
		final ActivityController<Launcher> controller = LauncherTestSupport.startLauncher();
		final Launcher launcher = controller.get();
		System.out.println("App grid: " + LauncherTestSupport.gridTitles(launcher));
		try (Cursor c = launcher.getContentResolver().query(FavoritesTable.plainUri,
				new String[] { "screen", "cellIndex", "title" }, null, null, "screen, cellIndex")) {
			while (c.moveToNext()) {
				System.out.println("Favorite: screen " + c.getInt(0) + ", cell " + c.getInt(1) + ", " + c.getString(2));
			}
		}
		write(launcher.getWindow().getDecorView(), "target/launcher.png");

		// The global search intent reaches the running activity as a new intent. Typing "ca" then
		// needs settle before the suggestion list is read.
		controller.newIntent(new Intent("android.search.action.GLOBAL_SEARCH"));
		((EditText) launcher.findViewById(R.id.search_src_text)).setText("ca");
		LauncherTestSupport.settle();
		final ListAdapter suggestions = ((ListView) launcher.findViewById(R.id.suggestions)).getAdapter();
		for (int i = 0; i < suggestions.getCount(); i++) {
			System.out.println("Suggestion for \"ca\": " + suggestions.getItem(i));
		}
		write(launcher.getWindow().getDecorView(), "target/search.png");

		Robolectric.buildService(LicenseApp.class, new Intent().putExtra("pkg", launcher.getPackageName()))
				.create().startCommand(0, 1);
		LauncherTestSupport.settle();
		for (Intent b : shadowOf(launcher.getApplication()).getBroadcastIntents()) {
			// Missing extras print as -1, the default passed to getIntExtra.
			if ("mobi.ralvoto.launchercommon.intent.action.launcher2.LICENSE_RESP".equals(b.getAction())) {
				System.out.println("Licence check: licenseStatus " + b.getIntExtra("licenseStatus", -1)
						+ ", policyReason " + b.getIntExtra("policyReason", -1) + ", errorCode " + b.getIntExtra("errorCode", -1));
			}
		}
		BillingManager.getInstance().checkPurchase(launcher, new BillingResultHandler());
		System.out.println("Purchase check: stored result "
				+ launcher.getSharedPreferences(BillingManager.PREFS, 0).getInt("result", -1) + " (unpaid)");
	}
}
