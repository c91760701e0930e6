package cn.belrotor.theme.manager.core;

import android.preference.PreferenceManager;

import cn.belrotor.launcher2.LauncherApplication;

/**
 * The launcher's theme colour, read from the "theme_color" preference.
 */
public class ThemeManager {
	private static Integer themeColor;

	/** Reads the colour once; force reads it again. */
	public static synchronized void refresh(LauncherApplication application, boolean force) {
		if (themeColor == null || force) {
			themeColor = PreferenceManager.getDefaultSharedPreferences(application).getInt("theme_color", 0xff3f6f9f);
		}
	}

	public static synchronized int getThemeColor(LauncherApplication application) {
		refresh(application, false);
		return themeColor;
	}
}
