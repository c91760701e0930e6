/*
 * Writes desktop items to favorites.backup in the app's files directory and reads them back into
 * favorites rows through a ContentResolver. ModelLoader restores from it only when the favorites
 * table is empty.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import cn.belrotor.launcher2.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Backs the desktop items up to a file in the app's files, one tab-separated line each, and restores
 * the favorites rows from it.
 */
public class ModelHelper {
	private final File file;

	ModelHelper(Context context) {
		file = new File(context.getFilesDir(), "favorites.backup");
	}

	void backup(ArrayList<ItemInfo> items) {
		// FileWriter without append replaces any earlier backup; a failed write is logged, not
		// thrown.
		try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
			for (final ItemInfo item : items) {
				// Field order is container, screen, cellIndex, intent URI, title; restore reads
				// the fields back in this order.
				out.println(item.getContainer() + "\t" + item.getScreen() + "\t" + item.getCellIndex() + "\t"
						+ item.intent.toUri(0) + "\t" + item.title);
			}
		} catch (IOException e) {
			LogUtils.error("Launcher.Model", "Backup failed", e);
		}
	}

	/** Inserts the backed-up rows; false when there is no backup. */
	boolean restore(ContentResolver resolver) {
		if (!file.exists()) {
			return false;
		}
		final ContentValues values = new ContentValues();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			for (String line; (line = in.readLine()) != null;) {
				// The limit of 5 keeps a title that contains tabs whole in the last field.
				final String[] f = line.split("\t", 5);
				values.put("container", Long.parseLong(f[0]));
				values.put("screen", Integer.parseInt(f[1]));
				values.put("cellIndex", Integer.parseInt(f[2]));
				values.put("intent", f[3]);
				values.put("title", f[4]);
				resolver.insert(FavoritesTable.plainUri, values);
				// Clearing the one ContentValues makes each row start empty.
				values.clear();
			}
			// True once every line is inserted. An IOException at any point returns false after
			// logging, and rows already inserted stay in place.
			return true;
		} catch (IOException e) {
			LogUtils.error("Launcher.Model", "Restore failed", e);
			return false;
		}
	}
}
