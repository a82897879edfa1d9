/*
 * Process-wide singleton wrapping an LruCache from asset path to decoded drawable; views read it
 * through get, and ImageLoadTask adds each decoded result through put.
 */
package com.mivorio.dev518376.app490906;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Memory cache of the asset bitmaps, sized to an eighth of the heap and counted in kilobytes.
 */
public final class BitmapCache {
	private static BitmapCache instance;

	/**
	 * The budget is in kilobytes: a 256 MB heap gives 268435456 / 1024 / 8 = 32768 KB.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String assetPath, BitmapDrawable drawable) {
			// Each entry costs its byte count in KB, with a floor of 1: a 10 x 10 ARGB_8888 bitmap
			// has 400 bytes, 0 KB by division, so it is charged 1.
			return Math.max(1, drawable.getBitmap().getByteCount() / 1024);
		}
	};

	/**
	 * Synchronized, so two threads calling at once can't each create their own instance.
	 */
	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * Returns the cached drawable. On a miss it runs the task, which fills the cache, and
	 * returns null.
	 */
	public BitmapDrawable get(String assetPath, ImageLoadTask task) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable == null && task != null) {
			task.execute();
		}
		return drawable;
	}

	/**
	 * Package-private, so only classes in this package, such as ImageLoadTask.onPostExecute, add
	 * entries.
	 */
	void put(String assetPath, BitmapDrawable drawable) {
		cache.put(assetPath, drawable);
	}
}
