/*
 * Background task that inserts every workspace item not yet stored into the favorites table in one
 * database transaction, then optionally backs up the model's workspace items.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.ArrayList;

class SaveItemsRunnable implements Runnable {
    final ModelLoader loader;
    final ArrayList items;
    final ContentResolver resolver;

    SaveItemsRunnable(final ModelLoader loader, final ArrayList items, final ContentResolver resolver) {
        super();
        this.loader = loader;
        this.items = items;
        this.resolver = resolver;
    }

    public void run() {
        // All inserts below run inside one transaction, which is marked successful and ended only
        // after the loop.
        LauncherProvider.getDatabase().beginTransaction();
        // One ContentValues is reused and cleared after each insert, so fields from one item never
        // carry into the next.
        final ContentValues contentValues = new ContentValues();
        for (final ItemInfo itemInfo : (ArrayList<ItemInfo>) this.items) {
            // Only items not yet stored in the database are inserted
            if (itemInfo.getId() == -1L) {
                // Locking the LauncherModel class keeps writing values and inserting from
                // interleaving with other code holding that lock.
                synchronized (LauncherModel.class) {
                    itemInfo.writeValues(contentValues, itemInfo.getContainer(), itemInfo.getScreen(), itemInfo.getCellIndex());
                    // The notify=false URI is used for these inserts.
                    this.resolver.insert(FavoritesTable.plainUri, contentValues);
                    contentValues.clear();
                }
            }
        }
        LauncherProvider.getDatabase().setTransactionSuccessful();
        LauncherProvider.getDatabase().endTransaction();
        // The backup takes the model's whole workspaceItems list, not just the items inserted
        // here, and is skipped when no helper exists.
        if (LauncherApplication.isBackupEnabled()) {
            final ModelHelper helper = LauncherModel.application.getModelHelper();
            if (helper != null) {
                helper.backup(this.loader.launcherModel.workspaceItems);
            }
        }
    }
}
