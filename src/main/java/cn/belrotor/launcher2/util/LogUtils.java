/*
 * Forwards each level to android.util.Log under the given tag; critical goes to Log.wtf, and error
 * passes the throwable along.
 */
package cn.belrotor.launcher2.util;

import android.util.Log;

public final class LogUtils {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void critical(String tag, String msg) {
		Log.wtf(tag, msg);
	}
}
