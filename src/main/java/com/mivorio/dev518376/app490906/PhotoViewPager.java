/*
 * ViewPager with the two standard constructors, one for code and one for XML inflation, plus a
 * package-visible currentTarget slot that other classes set and clear.
 */
package com.mivorio.dev518376.app490906;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager. currentTarget is what the shown page loads into; the activity clears
 * it when another page is selected.
 */
public class PhotoViewPager extends ViewPager {
	/**
	 * Untyped and package-private; PhotoViewerTest sets it to a String and expects null after a
	 * page change.
	 */
	Object currentTarget;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
