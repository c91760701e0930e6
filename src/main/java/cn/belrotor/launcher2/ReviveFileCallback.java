/*
 * File callback tied to a LauncherRevive whose onFile does nothing with the file it receives.
 */
package cn.belrotor.launcher2;

import cn.belrotor.lib.FileCallback;

import java.io.File;

class ReviveFileCallback implements FileCallback {
    final LauncherRevive launcher;

    ReviveFileCallback(final LauncherRevive revive) {
        super();
        this.launcher = revive;
    }

    @Override
    public void onFile(final File file) {
        // The file is intentionally ignored
    }
}
