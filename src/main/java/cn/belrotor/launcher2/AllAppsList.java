package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The installed launchable activities; each change also goes into added, removed or modified.
 */
public class AllAppsList {
	public final ArrayList<ItemInfo> data = new ArrayList<>();
	ArrayList<ItemInfo> added = new ArrayList<>();
	ArrayList<ItemInfo> removed = new ArrayList<>();
	ArrayList<ItemInfo> modified = new ArrayList<>();

	private static List<ResolveInfo> findActivities(Context context, String packageName) {
		final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}

	private static ComponentName componentOf(ResolveInfo info) {
		return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
	}

	private static boolean inPackage(ItemInfo item, String packageName) {
		return packageName == null || packageName.equals(item.intent.getComponent().getPackageName());
	}

	/** Adds the launchable activities of the package (null: of every package) that are not listed yet. */
	void addPackage(Context context, String packageName) {
		for (final ResolveInfo info : findActivities(context, packageName)) {
			final ComponentName component = componentOf(info);
			boolean listed = false;
			for (final ItemInfo item : data) {
				listed |= component.equals(item.intent.getComponent());
			}
			if (!listed) {
				final ItemInfo item = new ItemInfo(info.loadLabel(context.getPackageManager()), component);
				data.add(item);
				added.add(item);
			}
		}
	}

	/**
	 * Updates the titles of the package's listed apps (null: of all) and removes those whose activity
	 * is gone. Returns false when none of them was listed.
	 */
	boolean tryUpdatePackage(Context context, String packageName) {
		final PackageManager pm = context.getPackageManager();
		final List<ResolveInfo> found = findActivities(context, packageName);
		boolean listed = false;
		for (final Iterator<ItemInfo> it = data.iterator(); it.hasNext();) {
			final ItemInfo item = it.next();
			if (!inPackage(item, packageName)) {
				continue;
			}
			listed = true;
			ResolveInfo match = null;
			for (final ResolveInfo info : found) {
				if (componentOf(info).equals(item.intent.getComponent())) {
					match = info;
				}
			}
			if (match == null) {
				it.remove();
				removed.add(item);
			} else {
				item.title = match.loadLabel(pm);
				modified.add(item);
			}
		}
		return listed;
	}

	void removePackage(String packageName) {
		for (final Iterator<ItemInfo> it = data.iterator(); it.hasNext();) {
			final ItemInfo item = it.next();
			if (inPackage(item, packageName)) {
				it.remove();
				removed.add(item);
			}
		}
	}

	/** Apps on storage that went away are dropped like removed ones. */
	void removeUnavailablePackage(String packageName) {
		removePackage(packageName);
	}

	boolean contains(String packageName) {
		for (final ItemInfo item : data) {
			if (inPackage(item, packageName)) {
				return true;
			}
		}
		return false;
	}

	/** The modified apps are bound; nothing stays pending. */
	synchronized void onUpdatesBound() {
		modified.clear();
	}
}
