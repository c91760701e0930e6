/*
 * Marker interface that adds nothing beyond the standard BaseColumns column names.
 */
package cn.belrotor.launcher2;

import android.provider.BaseColumns;

interface FavoritesColumns extends BaseColumns
{
}
