/*
 * Runs once on the model's worker thread. It restores favorites from the backup when the table is
 * empty, then rebuilds the app list under the list's lock. Each app gets its stored place or a new
 * free cell, and new rows and changed titles are saved. The bind steps are then posted to the main
 * thread in order, and the loader blocks until finished is set or stopLocked runs; only after that
 * does it post the theme refresh.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import cn.belrotor.launcher2.util.LogUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Loads the apps on the worker thread, places them on the desktop and binds them to the launcher.
 */
class ModelLoader implements Runnable {
	/**
	 * Cells per screen in the slot number screen × 20 + cellIndex that placeItems uses.
	 */
	static final int CELLS_PER_SCREEN = 20;

	final LauncherModel launcherModel;
	boolean finished;
	private boolean stopped;
	private final LauncherCallbacks callbacks;

	ModelLoader(LauncherModel model) {
		this.launcherModel = model;
		// Captured once: the loader binds only to the callbacks current when it was made.
		this.callbacks = model.callbacks.get();
	}

	/**
	 * initialize calls this while holding the model's lock; notify wakes run if it is waiting.
	 */
	synchronized void stopLocked() {
		stopped = true;
		notify();
	}

	/** Null once this loader was stopped or the given callbacks are not the ones it loads for. */
	LauncherCallbacks tryGetCallbacks(LauncherCallbacks current) {
		synchronized (this) {
			if (stopped || current == null || current != callbacks) {
				return null;
			}
			return current;
		}
	}

	public void run() {
		final LauncherApplication app = LauncherModel.application;
		final ContentResolver resolver = app.getContentResolver();
		// && keeps restore from running when the table already has rows.
		if (isFavoritesEmpty(resolver) && app.getModelHelper().restore(resolver)) {
			launcherModel.handler.post(new RestoreBackupLogRunnable(this));
		}
		final ArrayList<ItemInfo> apps;
		final ArrayList<ItemInfo> updated = new ArrayList<>();
		synchronized (launcherModel.allAppsList) {
			final AllAppsList list = launcherModel.allAppsList;
			list.data.clear();
			list.addPackage(app, null);
			list.added.clear();
			final ArrayList<ItemInfo> newItems = placeItems(resolver, list.data, updated);
			Collections.sort(list.data, new ItemPositionComparator(this));
			// A copy, so the bind runnables hold a list that the next rebuild does not clear.
			apps = new ArrayList<>(list.data);
			synchronized (launcherModel) {
				launcherModel.workspaceItems.clear();
				launcherModel.workspaceItems.addAll(apps);
			}
			if (!newItems.isEmpty()) {
				// Run inline on the worker, before any bind step is posted.
				new SaveItemsRunnable(this, newItems, resolver).run();
			}
			if (!updated.isEmpty()) {
				launcherModel.onAppsModified(app, updated);
			}
		}
		// Passing its own callbacks turns this into a check for a stop or a collected reference.
		final LauncherCallbacks current = tryGetCallbacks(callbacks);
		if (current == null) {
			LogUtils.warn("Launcher.Model", "Loader stopped before binding.");
			return;
		}
		// All four runnables go to the same main-thread Handler, so they run in this order.
		launcherModel.handler.post(new AppsAddedCallback(this, current, apps));
		if (!updated.isEmpty()) {
			launcherModel.handler.post(new AppsUpdatedCallback(this, current, updated));
		}
		launcherModel.handler.post(new BindWorkspaceRunnable(this, true));
		launcherModel.handler.post(new LoaderWakeRunnable(this));
		synchronized (this) {
			// The loop guards against spurious wakeups; an interrupt ends run without the theme
			// refresh.
			while (!finished && !stopped) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		launcherModel.handler.post(new ThemeRefreshRunnable(this));
	}

	private static boolean isFavoritesEmpty(ContentResolver resolver) {
		final Cursor c = resolver.query(FavoritesTable.plainUri, new String[] { "_id" }, null, null, null);
		try {
			return c.getCount() == 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Gives each app its stored favorites row and position; the others get the next free cell and
	 * are returned to be stored. Stored apps whose row holds another title are added to updated.
	 */
	private static ArrayList<ItemInfo> placeItems(ContentResolver resolver, ArrayList<ItemInfo> apps,
			ArrayList<ItemInfo> updated) {
		// Slot numbers already taken by stored rows; for example, screen 1, cell 3 is slot 23.
		final HashSet<Integer> used = new HashSet<>();
		final Cursor c = resolver.query(FavoritesTable.plainUri,
				new String[] { "_id", "intent", "container", "screen", "cellIndex", "title" }, null, null, null);
		try {
			while (c.moveToNext()) {
				final ItemInfo item = find(apps, c.getString(1));
				// Only the first row found for an app is used; later rows with the same component
				// are skipped.
				if (item != null && item.id == -1) {
					item.id = c.getLong(0);
					item.container = c.getLong(2);
					item.screen = c.getInt(3);
					item.cellIndex = c.getInt(4);
					used.add(item.screen * CELLS_PER_SCREEN + item.cellIndex);
					// A stored title that differs puts the app in updated, so that onAppsModified
					// rewrites its row's title.
					if (!item.title.toString().equals(c.getString(5))) {
						updated.add(item);
					}
				}
			}
		} finally {
			c.close();
		}
		final ArrayList<ItemInfo> newItems = new ArrayList<>();
		int next = 0;
		for (final ItemInfo item : apps) {
			if (item.id == -1) {
				// New apps fill free slots in list order: with slots 0, 1 and 3 taken, two new
				// apps get slot 2 (screen 0, cell 2) and slot 4.
				while (used.contains(next)) {
					next++;
				}
				item.screen = next / CELLS_PER_SCREEN;
				item.cellIndex = next % CELLS_PER_SCREEN;
				next++;
				newItems.add(item);
			}
		}
		return newItems;
	}

	private static ItemInfo find(ArrayList<ItemInfo> apps, String intentUri) {
		try {
			final Intent intent = Intent.parseUri(intentUri, 0);
			for (final ItemInfo item : apps) {
				// Matching is by component only; a row whose intent has no component matches
				// nothing.
				if (item.intent.getComponent().equals(intent.getComponent())) {
					return item;
				}
			}
		} catch (URISyntaxException e) {
			// A row with a malformed intent is logged and skipped.
			LogUtils.warn("Launcher.Model", "Bad favorites intent " + intentUri);
		}
		return null;
	}
}
