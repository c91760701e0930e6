/*
 * Sets up the process-wide model at start. It publishes itself as LauncherModel.application,
 * creates the model and the backup helper, and registers the model for package and system
 * broadcasts.
 */
package cn.belrotor.launcher2;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

public class LauncherApplication extends Application {
	private LauncherModel model;
	private ModelHelper modelHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, since getDatabase, isBlurEnabled, isBackupEnabled and the loader read this
		// static.
		LauncherModel.application = this;
		model = new LauncherModel();
		modelHelper = new ModelHelper(this);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: URI, so this filter needs the scheme. The broadcasts
		// below carry no data and would not match a filter with a scheme, hence the second filter.
		filter.addDataScheme("package");
		registerReceiver(model, filter);
		final IntentFilter other = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		other.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		other.addAction(Intent.ACTION_LOCALE_CHANGED);
		other.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		registerReceiver(model, other);
	}

	public LauncherModel getModel() {
		return model;
	}

	public ModelHelper getModelHelper() {
		return modelHelper;
	}

	/** Backup is on unless the "backup_enabled" preference turns it off. */
	public static boolean isBackupEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(LauncherModel.application)
				.getBoolean("backup_enabled", true);
	}
}
