package cn.belrotor.theme.manager.core;

import android.preference.PreferenceManager;

import cn.belrotor.launcher2.LauncherApplication;

/**
 * The launcher's theme colour, read from the "theme_color" preference.
 */
public class ThemeManager {
	private static Integer themeColor;

	/** Reads the colour again each time it is called, forced or not. */
	public static synchronized void refresh(LauncherApplication application, boolean force) {
		themeColor = PreferenceManager.getDefaultSharedPreferences(application).getInt("theme_color", 0xff3f6f9f);
	}

	/** Reads the colour only when it has not been read yet. */
	public static synchronized int getThemeColor(LauncherApplication application) {
		if (themeColor == null) {
			refresh(application, false);
		}
		return themeColor;
	}
}
