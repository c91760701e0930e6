/*
 * Holds two content URIs for the settings provider's applock table, differing only in the notify
 * query flag.
 */
package cn.belrotor.launcher2;

import android.net.Uri;

public final class AppLockUris {
    static final Uri plainUri = Uri.parse("content://cn.belrotor.launchergpro.settings/applock?notify=false");
    public static final Uri notifyUri = Uri.parse("content://cn.belrotor.launchergpro.settings/applock?notify=true");
}
