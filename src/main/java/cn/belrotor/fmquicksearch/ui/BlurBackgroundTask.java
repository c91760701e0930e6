/*
 * Decodes the system wallpaper file on a background thread. It then passes the bitmap, or null, to
 * the panel's updateBlurBackground on the main thread. Only the first context given to execute is
 * used.
 */
package cn.belrotor.fmquicksearch.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import cn.belrotor.launcher2.util.LogUtils;

import java.io.IOException;

/**
 * Reads the wallpaper off the main thread and hands it to the panel to blur; null when there is none.
 */
class BlurBackgroundTask extends AsyncTask<Context, Void, Bitmap> {
	private static final String TAG = "BlurBackgroundTask";
	private final SearchViewNew view;

	BlurBackgroundTask(SearchViewNew view) {
		this.view = view;
	}

	@Override
	protected Bitmap doInBackground(Context... contexts) {
		// try-with-resources closes the descriptor after decoding, and it also accepts a null
		// descriptor.
		try (ParcelFileDescriptor fd = WallpaperManager.getInstance(contexts[0])
				.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
			return fd == null ? null : BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
		} catch (IOException | RuntimeException e) {
			LogUtils.error(TAG, "No wallpaper", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap wallpaper) {
		view.updateBlurBackground(wallpaper);
	}
}
