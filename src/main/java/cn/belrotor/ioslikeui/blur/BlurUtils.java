package cn.belrotor.ioslikeui.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Bitmap helpers for the blurred panel backgrounds.
 */
public class BlurUtils {
	/** The bitmap scaled to width x height; null when a side is not positive. */
	public static Bitmap scale(Bitmap bitmap, int width, int height, boolean filter) {
		return width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, filter) : null;
	}

	/** A box blur of the given radius: each pixel becomes the mean of its (2r+1)^2 square. */
	public static Bitmap blur(Bitmap bitmap, int radius) {
		final int w = bitmap.getWidth(), h = bitmap.getHeight();
		final int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		final int[] rows = new int[w * h];
		boxPass(pixels, rows, w, h, 1, w, radius);
		boxPass(rows, pixels, h, w, w, 1, radius);
		final Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/** Averages along lines of length n (step apart), count lines (lineStep apart), edges clamped. */
	private static void boxPass(int[] in, int[] out, int n, int count, int step, int lineStep, int r) {
		for (int line = 0; line < count; line++) {
			final int base = line * lineStep;
			final long[] sum = new long[4];
			for (int i = -r; i <= r; i++) {
				add(sum, in[base + Math.min(Math.max(i, 0), n - 1) * step], 1);
			}
			for (int i = 0; i < n; i++) {
				final int div = 2 * r + 1;
				out[base + i * step] = (int) (sum[0] / div) << 24 | (int) (sum[1] / div) << 16
						| (int) (sum[2] / div) << 8 | (int) (sum[3] / div);
				add(sum, in[base + Math.min(i + r + 1, n - 1) * step], 1);
				add(sum, in[base + Math.max(i - r, 0) * step], -1);
			}
		}
	}

	private static void add(long[] sum, int color, int sign) {
		sum[0] += sign * (color >>> 24);
		sum[1] += sign * (color >> 16 & 0xff);
		sum[2] += sign * (color >> 8 & 0xff);
		sum[3] += sign * (color & 0xff);
	}

	/** The part of the bitmap inside it at x, y of the given size; null when none of it is inside. */
	public static Bitmap crop(Bitmap bitmap, int x, int y, int width, int height) {
		final Rect r = new Rect(x, y, x + width, y + height);
		if (width <= 0 || height <= 0 || !r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
	}

	/** A copy with a light veil (header) or a dark one (content) over it. */
	public static Bitmap applyOverlay(Bitmap bitmap, boolean header) {
		final Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(out).drawColor(header ? 0x40ffffff : 0x60000000);
		return out;
	}
}
