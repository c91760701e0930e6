/*
 * Shared helpers for the launcher tests. addApp registers an exported activity named
 * "<package>.Main" with a MAIN/LAUNCHER filter in Robolectric's package manager; calling it again
 * for the same package updates the label, which the tests use to rename apps. startLauncher runs
 * the activity's full lifecycle and then settle, so the model's load is finished before the caller
 * looks at the grid. gridTitles reads the entries back, taking each adapter item's toString as its
 * title.
 */
package cn.belrotor.launcher2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mobi.ralvoto.launchergpro.R;

/** Test host: installs launchable apps, starts the launcher and lets the worker and main thread settle. */
public final class LauncherTestSupport {
	public static ComponentName addApp(String pkg, String label) {
		final ActivityInfo info = new ActivityInfo();
		info.packageName = pkg;
		info.name = pkg + ".Main";
		info.nonLocalizedLabel = label;
		info.exported = true;
		final ComponentName component = new ComponentName(pkg, info.name);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
		return component;
	}

	public static void removeApp(ComponentName component) throws Exception {
		// The intent filter is cleared before the package is removed, so the component no longer
		// answers the launcher query.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).clearIntentFilterForActivity(component);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(component.getPackageName());
	}

	public static ActivityController<Launcher> startLauncher() throws InterruptedException {
		final ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		settle();
		return controller;
	}

	/** Runs what the worker and the main thread have queued, three rounds deep. */
	public static void settle() throws InterruptedException {
		for (int round = 0; round < 3; round++) {
			// Each round posts a latch countdown to the model's worker and waits for it in 10 ms
			// slices. Between slices it idles the main looper, so worker tasks that wait on
			// main-thread work can finish. The final idle runs whatever the worker posted back to
			// the main thread, and later rounds catch work queued by earlier ones.
			final CountDownLatch done = new CountDownLatch(1);
			LauncherModel.application.getModel().worker.post(done::countDown);
			while (!done.await(10, TimeUnit.MILLISECONDS)) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static List<String> gridTitles(Launcher launcher) {
		final ListAdapter adapter = ((GridView) launcher.findViewById(R.id.apps_grid)).getAdapter();
		final List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(adapter.getItem(i).toString());
		}
		return titles;
	}
}
