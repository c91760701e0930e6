package cn.belrotor.launcher2;

import android.content.Context;

import mobi.ralvoto.launchergpro.R;

/**
 * The web search URL a query is appended to.
 */
public class HotWordSettings {
	/** The configured search URL; null or empty means the default one. */
	public static String searchUrl;

	public static String getDefaultSearchUrl(Context context) {
		return context.getString(R.string.default_search_url);
	}
}
