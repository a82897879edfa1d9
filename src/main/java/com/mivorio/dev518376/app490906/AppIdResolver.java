/*
 * Two static helpers read values from a Context: the app id derived from the application's uid,
 * and the color behind the current theme's colorBackground attribute.
 */
package com.mivorio.dev518376.app490906;

import android.content.Context;
import android.util.TypedValue;

public final class AppIdResolver {
	/**
	 * Uids of one app differ per user by multiples of this range.
	 */
	private static final int PER_USER_RANGE = 100000;

	/**
	 * The app id: the app's uid without its user part.
	 */
	public static int resolve(Context context) {
		// Example: uid 1010123 gives 1010123 % 100000 = 10123, the same result for every user the
		// app runs under.
		return context.getApplicationInfo().uid % PER_USER_RANGE;
	}

	/**
	 * The background color of the context's theme.
	 */
	public static int getWindowColor(Context context) {
		TypedValue value = new TypedValue();
		// With resolveRefs true, references are followed, so data holds the resolved value;
		// MivorioActivity paints its window with it.
		context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
		return value.data;
	}
}
