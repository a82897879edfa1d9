/*
 * Funnels activity starts from LinkOpener and MivorioActivity through one static call that hands
 * the intent straight to Activity.startActivity.
 */
package com.mivorio.dev518376.app490906;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's own screens.
 */
public final class ActivityLauncher {
	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
