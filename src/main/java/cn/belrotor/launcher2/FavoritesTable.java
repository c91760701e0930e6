/*
 * Content URIs for the favorites table of the settings provider, both whole-table and per item,
 * with a notify query flag.
 */
package cn.belrotor.launcher2;

import android.net.Uri;

public final class FavoritesTable implements FavoritesColumns {
	static final Uri plainUri = Uri.parse("content://cn.belrotor.launchergpro.settings/favorites?notify=false");
	public static final Uri notifyUri = Uri.parse("content://cn.belrotor.launchergpro.settings/favorites?notify=true");

	/**
	 * With id 42 and notify true this yields .../favorites/42?notify=true under the settings
	 * authority.
	 */
	static Uri getItemUri(long id, boolean notify) {
		return Uri.parse("content://cn.belrotor.launchergpro.settings/favorites/" + id + "?notify=" + notify);
	}

}
