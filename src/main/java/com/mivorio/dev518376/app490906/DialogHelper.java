/*
 * Static SDK-level checks plus a failure dialog; callers choose how to set a wallpaper by
 * comparing the running SDK_INT with fixed version codes.
 */
package com.mivorio.dev518376.app490906;

import android.app.Activity;
import android.os.Build;
import android.support.v7.app.AlertDialog;

/**
 * Decides how the gallery sets a wallpaper when no app takes the picture.
 */
public final class DialogHelper {
	/**
	 * "Set as" choosers exist from API 9.
	 */
	public static boolean isSetAsSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * The wallpaper can be set directly from API 5 (WallpaperManager); below that the user is told.
	 */
	public static boolean shouldShowNoAppDialog() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}

	public static void showNoAppDialog(Activity activity) {
		// One message and a single OK button whose null listener just dismisses the dialog.
		new AlertDialog.Builder(activity).setMessage(R.string.failed_to_set_wallpaper).setPositiveButton(android.R.string.ok, null).create().show();
	}
}
