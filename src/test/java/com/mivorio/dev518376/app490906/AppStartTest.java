/*
 * Robolectric tests for startup and Up navigation. The first finds the launcher activity through
 * the package manager instead of naming it, builds it with the MAIN intent, and checks its
 * action-bar title and the page its WebView loaded. The second checks that Up from the photo index
 * starts the home screen.
 */
package com.mivorio.dev518376.app490906;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The start: the launcher activity that the manifest names, as the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherShowsHomePage() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// queryIntentActivities matches the manifest's MAIN and LAUNCHER filter within this
		// package, and get(0) takes the first match.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		// setup() drives the activity through create, start, resume and becoming visible before
		// the checks.
		Activity home = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		CharSequence title = ((AppCompatActivity) home).getSupportActionBar().getTitle();
		// getLastLoadedUrl reports the last URL passed to loadUrl on the shadowed WebView.
		String page = shadowOf((WebView) home.findViewById(R.id.webView1)).getLastLoadedUrl();
		// Printed for a person running the test; the assertions below do the checking.
		System.out.println("Screen: " + launcher.activityInfo.name + "\nTitle:  " + title + "\nPage:   " + page);
		assertEquals("Home", title.toString());
		assertEquals("file:///android_asset/Website646136/index.html", page);
	}

	@Test
	public void upFromPhotoIndexLeadsHome() {
		Gallery64908 index = Robolectric.buildActivity(Gallery64908.class).setup().get();
		// MivorioActivity's Up handling reads only the item id, so a bare RoboMenuItem is enough.
		index.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(Website646136.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}
}
