package cn.belrotor.launcher2.util;

import android.content.Context;
import android.preference.PreferenceManager;

public final class LauncherUtils {
	/** Hot words follow the "hot_words_enabled" preference, on by default. */
	public static boolean isHotWordsEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hot_words_enabled", true);
	}
}
