/*
 * Owns the app list and two handlers: one on the main thread for binding, one on a single worker
 * thread. Package and system broadcasts become PackageUpdateRunnable jobs on the worker, and
 * startLoader queues a ModelLoader there as well, so loading and updates run one after another in
 * the order they were posted. The launcher registers through initialize before startLoader, and a
 * loader binds only while those callbacks are still the current ones.
 */
package cn.belrotor.launcher2;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Hears the package broadcasts and runs the package updates and the loader on one worker thread.
 */
public class LauncherModel extends BroadcastReceiver {
	/**
	 * Set by LauncherApplication.onCreate; static code across the launcher reads the application
	 * from here.
	 */
	public static LauncherApplication application;

	public interface CompletionListener {
		void onComplete();
	}

	public WeakReference<LauncherCallbacks> callbacks;
	public final AllAppsList allAppsList = new AllAppsList();
	final Handler handler = new Handler(Looper.getMainLooper());
	final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
	CompletionListener completionListener;
	final Handler worker;
	private ModelLoader loader;

	LauncherModel() {
		// One named HandlerThread. A loader blocks it while waiting on binding, so broadcasts that
		// arrive then queue behind the loader.
		final HandlerThread thread = new HandlerThread("launcher-loader");
		thread.start();
		worker = new Handler(thread.getLooper());
	}

	/** Replaces the callbacks; a loader still running for the old ones stops binding. */
	synchronized void initialize(LauncherCallbacks launcher) {
		if (loader != null) {
			loader.stopLocked();
		}
		callbacks = new WeakReference<>(launcher);
	}

	synchronized void startLoader(CompletionListener listener) {
		completionListener = listener;
		loader = new ModelLoader(this);
		worker.post(loader);
	}

	/**
	 * The context must be the LauncherApplication, since it is cast. The check holds the list's
	 * lock, the same lock the loader holds while rebuilding the list.
	 */
	static boolean isPackageKnown(Context context, String packageName) {
		final AllAppsList list = ((LauncherApplication) context).getModel().allAppsList;
		synchronized (list) {
			return list.contains(packageName);
		}
	}

	/** Reloads every package, as after a locale change: titles are read again. */
	void reloadPackages(Context context) {
		allAppsList.tryUpdatePackage(context, null);
		allAppsList.addPackage(context, null);
	}

	/** Writes the modified apps' titles to their favorites rows; each row keeps its place. */
	void onAppsModified(Context context, ArrayList apps) {
		final ContentValues values = new ContentValues();
		// Each row whose intent string equals the app's toUri(0) gets the new title. The one
		// ContentValues is reused, since it only ever holds the title key.
		for (final ItemInfo item : (ArrayList<ItemInfo>) apps) {
			values.put("title", item.title.toString());
			context.getContentResolver().update(FavoritesTable.plainUri, values, "intent=?",
					new String[] { item.intent.toUri(0) });
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		String[] packages = null;
		int op = 0;
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_CHANGED.equals(action)
				|| Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// For package broadcasts, the data URI's scheme-specific part is the package name.
			packages = new String[] { intent.getData().getSchemeSpecificPart() };
			if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
				op = 2;
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// A removal that is part of a replacement gives 0, so nothing is posted; the ADDED
				// broadcast of that replacement gives 2, the same as CHANGED.
				op = replacing ? 0 : 3;
			} else {
				op = replacing ? 2 : 1;
			}
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
			op = 1;
			packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			op = 4;
			packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
		} else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
			// Locale and configuration changes leave packages null.
			op = 5;
		} else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
			op = 6;
		}
		// 0 also covers any action not handled above.
		if (op != 0) {
			worker.post(new PackageUpdateRunnable(this, op, packages));
		}
	}
}
