/*
 * Content URIs for the custom icon table in the settings provider, built from a static table name
 * that can be changed. The two cached URIs are only rebuilt by setTableName, while getItemUri
 * reads the current name on every call.
 */
package cn.belrotor.launcher2;

import android.net.Uri;
import android.provider.BaseColumns;

final class CustomIconColumns implements BaseColumns {
	private static String tableName = "customicon";
	

	static Uri notifyUri = Uri.parse("content://cn.belrotor.launchergpro.settings/" + tableName + "?notify=true");

	static Uri plainUri = Uri.parse("content://cn.belrotor.launchergpro.settings/" + tableName + "?notify=false");
	
	/**
	 * With id 7 and notify false this yields .../customicon/7?notify=false under the settings
	 * authority.
	 */
	static Uri getItemUri(long id, boolean notify) {
		return Uri.parse("content://cn.belrotor.launchergpro.settings/"
				+ tableName + "/" + id + "?notify=" + notify);
	}

	/**
	 * @return the tableName
	 */
	public static String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName the tableName to set
	 */
	public static void setTableName(String tableName) {
		// The name is assigned first because the next two lines read it to rebuild the cached
		// URIs; skipping them would leave the URIs pointing at the old table.
		CustomIconColumns.tableName = tableName;
		notifyUri = Uri.parse("content://cn.belrotor.launchergpro.settings/" + CustomIconColumns.tableName + "?notify=true");
		plainUri = Uri.parse("content://cn.belrotor.launchergpro.settings/" + CustomIconColumns.tableName + "?notify=false");
	}
	
	
}
