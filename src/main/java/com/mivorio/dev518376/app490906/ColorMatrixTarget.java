package com.mivorio.dev518376.app490906;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView target that applies a color matrix to the loaded drawable and to the placeholder. It
 * keeps the drawable so it can be recolored, started and stopped.
 */
public class ColorMatrixTarget extends com.bumptech.glide.f.b.c {
	private ColorMatrix colorMatrix;
	private com.bumptech.glide.load.resource.a.b drawable;
	private int alpha = -1;

	public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.colorMatrix = colorMatrix;
	}

	private void showDrawable(com.bumptech.glide.load.resource.a.b resource) {
		ImageView imageView = (ImageView)h;
		imageView.setImageDrawable(resource);
	}

	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		// Recolors only once a drawable is loaded. mutate comes first so the filter does not
		// spread to drawables that share its state.
		if ((drawable != null) && (this.colorMatrix != null)) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(colorFilter);
			drawable.a(alpha);
			showDrawable(drawable);
		}
	}
	@Override
	public void a(Drawable errorDrawable) {
		super.a(errorDrawable);
	}

	public void showResource(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> transition) {
		if (!resource.a()) {
			// View and drawable that are both within 5% of square are wrapped using the view
			// width, e.g. a 100×104 view (ratio 0.96) passes. A zero-height view yields an
			// infinite or NaN ratio, so nothing is wrapped.
			float targetRatio = (float) ((ImageView)h).getWidth() / (float) ((ImageView)h).getHeight();
			float drawableRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
			if ((Math.abs(targetRatio - 1) <= 0.05f) && (Math.abs(drawableRatio - 1) <= 0.05f)) {
				resource = new com.bumptech.glide.f.b.h(resource, ((ImageView)h).getWidth());
			}
		}
		if ((resource != null) && (colorMatrix != null)) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
			resource.mutate();
			resource.setColorFilter(colorFilter);
		}
		super.a(resource, transition);
		this.drawable = resource;
		resource.a(alpha);
		resource.start();
	}

	@Override
	public void a(Exception e, Drawable errorDrawable) {
		super.a(e, errorDrawable);
	}

	@Override
	public void a(Object result) {
		showDrawable((com.bumptech.glide.load.resource.a.b)result);
	}	

	@Override
	public void a(Object o, com.bumptech.glide.f.a.c transition) {
		showResource((com.bumptech.glide.load.resource.a.b)o, transition);
	}


	@Override
	public void b() {
		// Restarts the kept drawable, if one has loaded.
		if (drawable != null) {
			drawable.start();
		}
	}

	@Override
	public void b(Drawable errorDrawable) {
		super.b(errorDrawable);
	}

	@Override
	public void c() {
		if (drawable != null) {
			drawable.stop();
		}
	}

	@Override
	public void c(Drawable placeholderDrawable) {
		// The placeholder gets the same filter. A null placeholder clears the image.
		if (placeholderDrawable != null) {
			if (colorMatrix != null) {
				ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
				placeholderDrawable.mutate();
				placeholderDrawable.setColorFilter(colorFilter);
			}
		}
		ImageView imageView = (ImageView)h;
		imageView.setImageDrawable(placeholderDrawable);
	}
}
