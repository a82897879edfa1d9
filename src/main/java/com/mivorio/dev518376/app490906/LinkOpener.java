/*
 * Static helpers that turn a link into an Intent and start it. openLink maps an in-app link's host
 * to an Activity class in this package by reflection and starts it through ActivityLauncher;
 * buildIntent picks SENDTO or VIEW by scheme; openInBrowser starts a browsable VIEW in a new task.
 */
package com.mivorio.dev518376.app490906;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links outside the web view: the app's own screens (mivorio://Screen/page), the browser
 * and the messaging apps.
 */
public final class LinkOpener {
	/**
	 * Restricted while a monkey test drives the app, so that it does not change the wallpaper.
	 */
	public static boolean isRestricted() {
		return ActivityManager.isUserAMonkey();
	}

	public static void openInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// NEW_TASK is needed because the context may not be an Activity, and starting an activity
		// from a non-activity context requires this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * sms and smsto links go to the messaging apps, any other link to its viewer.
	 */
	public static Intent buildIntent(Uri uri, String scheme) {
		if ("sms".equals(scheme) || "smsto".equals(scheme)) {
			// SENDTO keeps the sms Uri as data, so the messaging app can take the recipient from
			// it.
			return new Intent(Intent.ACTION_SENDTO, uri);
		}
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/**
	 * Opens the screen that the link's host names, such as mivorio://Gallery64908, handing its
	 * path on as the NAVIGATION_PAGE extra. False when the link names no screen.
	 */
	public static boolean openLink(Activity activity, Uri uri) {
		String screen = uri.getHost();
		if (screen == null) {
			return false;
		}
		try {
			// The host is taken as a simple class name in this package, so a host of Gallery64908
			// loads the Gallery64908 class here; a host naming no class throws
			// ClassNotFoundException and ends in false.
			Class<?> screenClass = Class.forName(LinkOpener.class.getPackage().getName() + "." + screen);
			// Classes that exist but are not activities are rejected, since no activity could be
			// started for them.
			if (!Activity.class.isAssignableFrom(screenClass)) {
				return false;
			}
			Intent intent = new Intent(activity, screenClass);
			String page = uri.getPath();
			// An empty or missing path adds no extra, so the screen opens at its default page.
			if (page != null && !page.isEmpty()) {
				intent.putExtra("com.mivorio.dev518376.app490906.NAVIGATION_PAGE", page);
			}
			ActivityLauncher.launch(activity, intent);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
