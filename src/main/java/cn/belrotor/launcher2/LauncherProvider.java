/*
 * Stores the launcher's tables in one SQLite database and serves them by URI. The first path
 * segment names the table, and an optional second segment is the row id: it is added to the where
 * clause as _id=?, with its value put first among the arguments. Inserts, updates and deletes that
 * change something notify observers only when the URI has notify=true. Query results watch the URI
 * they came from.
 */
package cn.belrotor.launcher2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The settings provider: content://cn.belrotor.launchergpro.settings/TABLE[/ID]?notify=true|false.
 */
public class LauncherProvider extends ContentProvider {
	/**
	 * Shared by the provider and by static callers of getDatabase.
	 */
	private static SQLiteDatabase database;

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "launcher.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
					+ " container INTEGER, screen INTEGER, cellIndex INTEGER)");
			db.execSQL("CREATE TABLE applock (_id INTEGER PRIMARY KEY)");
			db.execSQL("CREATE TABLE customicon (_id INTEGER PRIMARY KEY)");
			db.execSQL("CREATE TABLE userclicks (_id INTEGER PRIMARY KEY)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** Opens the database when the provider has not yet. */
	static synchronized SQLiteDatabase getDatabase() {
		// Lets model code reach the database without a ContentResolver. It opens with
		// LauncherModel.application, so the application must already be created.
		if (database == null) {
			database = new DatabaseHelper(LauncherModel.application).getWritableDatabase();
		}
		return database;
	}

	@Override
	public boolean onCreate() {
		database = new DatabaseHelper(getContext()).getWritableDatabase();
		return true;
	}

	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		return DatabaseUtils.concatenateWhere("_id=?", selection);
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() < 2) {
			return selectionArgs;
		}
		// The id must come first, since _id=? leads the joined clause.
		final String[] id = { uri.getLastPathSegment() };
		return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
	}

	private void notify(Uri uri) {
		// Only the exact string true notifies; without the parameter nothing is notified.
		if ("true".equals(uri.getQueryParameter("notify"))) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final Cursor c = getDatabase().query(uri.getPathSegments().get(0), projection, where(uri, selection),
				args(uri, selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// _id is passed as the null-column hack, so an insert with empty values still makes a row.
		// A failed insert returns -1, which gives null and no notify.
		final long id = getDatabase().insert(uri.getPathSegments().get(0), "_id", values);
		if (id < 0) {
			return null;
		}
		notify(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final int count = getDatabase().update(uri.getPathSegments().get(0), values, where(uri, selection),
				args(uri, selectionArgs));
		if (count > 0) {
			notify(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final int count = getDatabase().delete(uri.getPathSegments().get(0), where(uri, selection), args(uri, selectionArgs));
		if (count > 0) {
			notify(uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
