/*
 * A Glide ImageViewTarget that shows GlideDrawable results in its ImageView, with an optional
 * ColorMatrix color filter. The filter is applied to both the placeholder and the loaded resource.
 * A finished load goes from onResourceReady to showResource, which may square the drawable,
 * filters it, hands it to the base class and then keeps it. Because the drawable is kept,
 * setColorMatrix can filter it again later, and onStart and onStop can start and stop its
 * animation.
 */
package com.mivorio.dev518376.app490906;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorMatrixTarget extends ImageViewTarget {
	/**
	 * A null matrix means no filter is applied to any later placeholder or resource.
	 */
	private ColorMatrix colorMatrix;
	/**
	 * The last loaded resource, which may be wrapped in a SquaringDrawable. It stays null until
	 * the first load finishes, so setColorMatrix, onStart and onStop do nothing before then.
	 */
	private GlideDrawable drawable;
	/**
	 * The value -1 is GlideDrawable.LOOP_FOREVER, so animated resources repeat without end.
	 */
	private int loopCount = -1;

	public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.colorMatrix = colorMatrix;
	}

	private void showDrawable(GlideDrawable resource) {
		ImageView imageView = (ImageView)view;
		imageView.setImageDrawable(resource);
	}

	/**
	 * A null matrix is only stored: the filter already on the shown drawable stays until the next
	 * load.
	 */
	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		if ((drawable != null) && (this.colorMatrix != null)) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
			// mutate() stops the filter from spreading to other drawables that share the same
			// constant state.
			drawable.mutate();
			drawable.setColorFilter(colorFilter);
			drawable.setLoopCount(loopCount);
			showDrawable(drawable);
		}
	}
	@Override
	public void onLoadCleared(Drawable placeholder) {
		super.onLoadCleared(placeholder);
	}

	public void showResource(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
		if (!resource.isAnimated()) {
			// For example, a 100x98 view gives 1.0204 and a 120x118 image gives 1.017. Both are
			// within 0.05 of 1, so the image is wrapped to the view width. A zero height gives
			// Infinity or NaN, which fails the test, so no squaring happens.
			float targetRatio = (float) ((ImageView)view).getWidth() / (float) ((ImageView)view).getHeight();
			float drawableRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
			if ((Math.abs(targetRatio - 1) <= 0.05f) && (Math.abs(drawableRatio - 1) <= 0.05f)) {
				resource = new SquaringDrawable(resource, ((ImageView)view).getWidth());
			}
		}
		if ((resource != null) && (colorMatrix != null)) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
			resource.mutate();
			resource.setColorFilter(colorFilter);
		}
		// The base class either runs the transition or calls setResource, which ends in
		// showDrawable.
		super.onResourceReady(resource, transition);
		this.drawable = resource;
		resource.setLoopCount(loopCount);
		// Starts animated resources right away, with the loop count set just above.
		resource.start();
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		super.onLoadFailed(e, errorDrawable);
	}

	@Override
	public void setResource(Object result) {
		showDrawable((GlideDrawable)result);
	}	

	@Override
	public void onResourceReady(Object o, GlideAnimation transition) {
		showResource((GlideDrawable)o, transition);
	}


	@Override
	public void onStart() {
		if (drawable != null) {
			drawable.start();
		}
	}

	@Override
	public void setDrawable(Drawable errorDrawable) {
		super.setDrawable(errorDrawable);
	}

	@Override
	public void onStop() {
		if (drawable != null) {
			drawable.stop();
		}
	}

	/**
	 * Filters the placeholder too, so it matches the result that follows. A null placeholder
	 * clears the image.
	 */
	@Override
	public void onLoadStarted(Drawable placeholderDrawable) {
		if (placeholderDrawable != null) {
			if (colorMatrix != null) {
				ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
				placeholderDrawable.mutate();
				placeholderDrawable.setColorFilter(colorFilter);
			}
		}
		ImageView imageView = (ImageView)view;
		imageView.setImageDrawable(placeholderDrawable);
	}
}
