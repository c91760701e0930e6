/*
 * Tests the launcher content provider through ContentResolver. The favorites tests show that an
 * item URI narrows query, update and delete to one row even when duplicate rows exist. For three
 * more tables, each of which has a plain URI and a notify URI, the tests check that observers hear
 * only changes made through the notify URI. count returns the row count of a query on any URI.
 */
package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private boolean changed;

	private int count(Uri uri) {
		try (Cursor c = resolver.query(uri, null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void favoritesAnswerEveryCallByItemUri() {
		final ContentValues values = new ContentValues();
		values.put("title", "Mail");
		final long id = ContentUris.parseId(resolver.insert(FavoritesTable.plainUri, values));
		// A second row with the same values, so a count of 1 on the item URI shows the id alone
		// selects the row.
		resolver.insert(FavoritesTable.plainUri, values);
		assertEquals(1, count(FavoritesTable.getItemUri(id, false)));

		values.put("title", "Post");
		assertEquals(1, resolver.update(FavoritesTable.getItemUri(id, false), values, null, null));
		try (Cursor c = resolver.query(FavoritesTable.plainUri, new String[] { "title" }, "title=?", new String[] { "Post" }, null)) {
			assertEquals(1, c.getCount());
		}
		assertEquals(1, resolver.delete(FavoritesTable.getItemUri(id, false), null, null));
		// Deleting by id must leave the duplicate row in place.
		assertEquals(1, count(FavoritesTable.plainUri));
	}

	@Test
	public void onlyNotifyTrueTellsObservers() {
		final Uri[][] tables = { { AppLockUris.plainUri, AppLockUris.notifyUri },
				{ CustomIconColumns.plainUri, CustomIconColumns.notifyUri },
				{ UserClicksUris.plainUri, UserClicksUris.notifyUri } };
		for (Uri[] table : tables) {
			// Each pass adds one more observer, on the notify URI including descendants. The flag
			// is reset to false before each insert.
			resolver.registerContentObserver(table[1], true, new ContentObserver(null) {
				@Override
				public void onChange(boolean selfChange) {
					changed = true;
				}
			});
			changed = false;
			final Uri row = resolver.insert(table[0], new ContentValues());
			// An insert through the plain URI must not reach the observer; the delete through the
			// notify URI must.
			assertFalse(changed);
			assertEquals(1, resolver.delete(table[1], null, null));
			assertTrue(changed);
			assertEquals(0, count(table[0]));
			// The earlier delete on the notify URI already removed this row, so deleting it by its
			// own URI removes 0 rows.
			assertEquals(0, resolver.delete(row, null, null));
		}
	}
}
