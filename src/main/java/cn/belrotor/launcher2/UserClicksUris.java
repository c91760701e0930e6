/*
 * Holds two content URIs for the settings provider's userclicks table, which differ only in the
 * notify query flag.
 */
package cn.belrotor.launcher2;

import android.net.Uri;
import android.provider.BaseColumns;

final class UserClicksUris implements BaseColumns {
    static final Uri notifyUri = Uri.parse("content://cn.belrotor.launchergpro.settings/userclicks?notify=true");
    static final Uri plainUri = Uri.parse("content://cn.belrotor.launchergpro.settings/userclicks?notify=false");
}
