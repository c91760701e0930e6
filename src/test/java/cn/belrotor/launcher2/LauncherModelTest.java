/*
 * Robolectric tests of the launcher model, each run on apps installed through LauncherTestSupport
 * before the launcher starts. storeFavorite writes rows straight into the favorites provider, and
 * favorites reads them back as "screen:cell:title" strings sorted by screen and cell. broadcast
 * sends a system intent and then calls settle, so work the receivers queued on the worker and main
 * thread has reached the grid before any assertion runs. The tests cover placing apps in cells,
 * package add, replace and remove broadcasts, the favorites backup, launching on click, and when
 * the loader stops giving callbacks.
 */
package cn.belrotor.launcher2;

import static cn.belrotor.launcher2.LauncherTestSupport.addApp;
import static cn.belrotor.launcher2.LauncherTestSupport.gridTitles;
import static cn.belrotor.launcher2.LauncherTestSupport.settle;
import static cn.belrotor.launcher2.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.belrotor.fmquicksearch.ui.SearchViewNew;
import cn.belrotor.theme.manager.core.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import mobi.ralvoto.launchergpro.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void storeFavorite(ComponentName component, int screen, int cell) {
		final ContentValues values = new ContentValues();
		// The container argument -100 is the same value LauncherStart uses for its stored row; the
		// screen and cell given here decide where the app must stay after the next start.
		new ItemInfo("stored", component).writeValues(values, -100, screen, cell);
		app.getContentResolver().insert(FavoritesTable.plainUri, values);
	}

	private List<String> favorites() {
		final List<String> rows = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(FavoritesTable.plainUri,
				new String[] { "screen", "cellIndex", "title" }, null, null, "screen, cellIndex")) {
			while (c.moveToNext()) {
				rows.add(c.getInt(0) + ":" + c.getInt(1) + ":" + c.getString(2));
			}
		}
		return rows;
	}

	private void broadcast(String action, String pkg, boolean replacing) throws InterruptedException {
		// Only actions containing "PACKAGE_" get a "package:" data URI, as in
		// "package:com.example.camera". External-apps, locale and configuration broadcasts get
		// null data, and the package is then carried only by the changed-package-list extra.
		app.sendBroadcast(new Intent(action, action.contains("PACKAGE_") ? Uri.parse("package:" + pkg) : null)
				.putExtra(Intent.EXTRA_REPLACING, replacing)
				.putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] { pkg }));
		settle();
	}

	private static TreeSet<String> set(String... titles) {
		return new TreeSet<>(Arrays.asList(titles));
	}

	@Test
	public void startPlacesNewAppsInFreeCellsAndKeepsStoredOnes() throws Exception {
		storeFavorite(addApp("com.example.notes", "Notes"), 0, 0);
		storeFavorite(addApp("com.example.mail", "Mail"), 0, 2);
		addApp("com.example.camera", "Camera");
		// Notes and Mail keep stored cells 0 and 2. Camera, which has no stored row, fills free
		// cell 1, and the Launcher entry, which no addApp call installs, takes the next free cell,
		// 3.
		assertEquals(Arrays.asList("Notes", "Camera", "Mail", "Launcher"), gridTitles(startLauncher().get()));
		assertEquals(Arrays.asList("0:0:Notes", "0:1:Camera", "0:2:Mail", "0:3:Launcher"), favorites());
		assertTrue(ShadowLog.getLogsForTag("Launcher").toString().contains("Workspace bound"));
		assertTrue(ShadowLog.getLogsForTag("Launcher").toString().contains("Apps loaded"));
		// An item whose container is set to 0 must sort after one left at its default container,
		// and an item compared with itself gives 0.
		final ItemInfo desk = new ItemInfo("Desk", null), dock = new ItemInfo("Dock", null);
		dock.container = 0;
		final ItemPositionComparator order = new ItemPositionComparator(null);
		assertEquals(0, order.compare(desk, desk));
		assertEquals(-1, order.compare(desk, dock));

		// The second start must not duplicate the four stored rows, and opening search must take
		// the stored theme colour as its base colour.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("theme_color", Color.DKGRAY).commit();
		final Launcher again = startLauncher().get();
		assertEquals(4, favorites().size());
		again.onSearchRequested();
		assertEquals(Color.DKGRAY, SearchViewNew.baseColor);
		// Removing the preference and refreshing the theme manager leaves later tests with the
		// default colour again.
		PreferenceManager.getDefaultSharedPreferences(app).edit().remove("theme_color").commit();
		ThemeManager.refresh(LauncherModel.application, true);
	}

	@Test
	public void packageBroadcastsReachTheGrid() throws Exception {
		storeFavorite(addApp("com.example.mail", "Mail"), 0, 3);
		final Launcher launcher = startLauncher().get();
		// Snapshot of the rows after the first start; the locale check at the end expects the same
		// rows with only the title changed.
		final String rows = favorites().toString();
		final ComponentName camera = addApp("com.example.camera", "Camera");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.camera", false);
		assertEquals("Camera", gridTitles(launcher).get(2));

		// Re-registering the same package with a new label and replacing set to true must retitle
		// both the grid entry and its favorite row. The model's list of modified apps must be
		// empty once the broadcast has been handled.
		addApp("com.example.mail", "Post");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.mail", true);
		assertEquals(set("Launcher", "Post", "Camera"), new TreeSet<>(gridTitles(launcher)));
		assertTrue(favorites().toString().contains(":Post"));
		assertTrue(LauncherModel.application.getModel().allAppsList.modified.isEmpty());

		// A removal flagged as replacing leaves all three entries. Camera disappears only after
		// the package is really removed and a non-replacing removal is broadcast.
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.camera", true);
		assertEquals(3, gridTitles(launcher).size());
		LauncherTestSupport.removeApp(camera);
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.camera", false);
		assertEquals(set("Launcher", "Post"), new TreeSet<>(gridTitles(launcher)));

		// Unavailable external apps drop Post from the grid, and the available broadcast brings it
		// back.
		broadcast(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE, "com.example.mail", false);
		assertEquals(Arrays.asList("Launcher"), gridTitles(launcher));
		broadcast(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE, "com.example.mail", false);
		assertEquals(set("Launcher", "Post"), new TreeSet<>(gridTitles(launcher)));

		// The label changes with no package broadcast, so only the locale change makes the model
		// reload titles.
		addApp("com.example.mail", "Courrier");
		broadcast(Intent.ACTION_LOCALE_CHANGED, null, false);
		assertEquals(set("Launcher", "Courrier"), new TreeSet<>(gridTitles(launcher)));
		assertEquals(rows.replace("Mail", "Courrier"), favorites().toString());

		// The grid is first handed an empty list, and the configuration change must rebind both
		// entries.
		launcher.bindApps(new ArrayList());
		broadcast(Intent.ACTION_CONFIGURATION_CHANGED, null, false);
		assertEquals(set("Launcher", "Courrier"), new TreeSet<>(gridTitles(launcher)));
	}

	@Test
	public void emptyFavoritesAreRestoredFromTheBackup() throws Exception {
		addApp("com.example.mail", "Mail");
		startLauncher();
		final List<String> saved = favorites();
		// The first start writes the backup file, which the second start uses to refill the
		// emptied favorites table.
		assertTrue(new File(app.getFilesDir(), "favorites.backup").exists());

		app.getContentResolver().delete(FavoritesTable.plainUri, null, null);
		startLauncher();
		assertEquals(saved, favorites());
		assertTrue(ShadowLog.getLogsForTag("Launcher.Model").toString().contains("restore backup end"));
	}

	@Test
	public void noBackupWhenDisabled() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("backup_enabled", false).commit();
		startLauncher();
		assertFalse(new File(app.getFilesDir(), "favorites.backup").exists());
	}

	@Test
	public void clickStartsTheAppAndAMissingOneIsCaught() throws Exception {
		final ComponentName mailApp = addApp("com.example.mail", "Mail");
		final Launcher launcher = startLauncher().get();
		final GridView grid = launcher.findViewById(R.id.apps_grid);
		final int mail = gridTitles(launcher).indexOf("Mail");
		// Position and id are both the grid index of Mail, so the click resolves to the Mail
		// entry.
		grid.performItemClick(null, mail, mail);
		assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

		// With activity checking on, Robolectric throws when no activity resolves the intent, so
		// after removeApp the click must end in the not-found toast.
		shadowOf(app).checkActivities(true);
		LauncherTestSupport.removeApp(mailApp);
		grid.performItemClick(null, mail, mail);
		assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loaderGivesNoCallbacksOnceStoppedOrReplaced() throws Exception {
		final Launcher launcher = startLauncher().get();
		final LauncherModel model = LauncherModel.application.getModel();
		final ModelLoader loader = new ModelLoader(model);
		// The first loader was built before the model was reinitialised with a new launcher, so it
		// must stop returning callbacks. A fresh loader must return none once stopped.
		assertSame(launcher, loader.tryGetCallbacks(launcher));
		model.initialize(startLauncher().get());
		assertNull(loader.tryGetCallbacks(model.callbacks.get()));
		final ModelLoader current = new ModelLoader(model);
		current.stopLocked();
		assertNull(current.tryGetCallbacks(model.callbacks.get()));
	}
}
