/*
 * Context menu listener tied to a LauncherRevive that fills each menu it is asked to build with a
 * single item labelled Copy, whatever the view.
 */
package cn.belrotor.launcher2;

import android.view.ContextMenu;
import android.view.View;

class ReviveContextMenuListener implements View.OnCreateContextMenuListener {
    final LauncherRevive launcher;

    ReviveContextMenuListener(final LauncherRevive revive) {
        super();
        this.launcher = revive;
    }

    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        contextMenu.add("Copy");
    }
}
