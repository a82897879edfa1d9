/*
 * AsyncTask that reads one asset in doInBackground and, in onPostExecute on the main thread, puts
 * the result into BitmapCache before checking the view's tag. BitmapCache.get starts it on a cache
 * miss, so a view is tagged with its asset path first and receives the drawable later.
 */
package com.mivorio.dev518376.app490906;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, stores it in the BitmapCache and shows it in the view
 * while the view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView view;
	private final String assetPath;
	private final Resources resources;

	public ImageLoadTask(ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
		// Resources are taken in the constructor, on the caller's thread, so the background step
		// never has to touch the view.
		this.resources = view.getResources();
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		// try-with-resources closes the asset stream on every exit, including when open or reading
		// throws.
		try (InputStream in = resources.getAssets().open(assetPath)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream returns null for data it cannot decode; that case and a missing asset
			// both end as a null result.
			return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable == null) {
			// A failed load caches nothing and leaves the view as it was.
			return;
		}
		BitmapCache.getInstance(view.getContext()).put(assetPath, drawable);
		// The view may have been rebound to another path while decoding; the tag comparison keeps
		// a late result off it, while the cache still keeps the drawable for the next bind.
		if (assetPath.equals(view.getTag())) {
			view.setImageDrawable(drawable);
		}
	}
}
