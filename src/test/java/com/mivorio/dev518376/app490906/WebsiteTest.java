/*
 * Drives Website646136 through Robolectric, starting each test from a freshly set-up activity.
 * Through the WebView's shadow, the tests call the WebViewClient, WebChromeClient and
 * DownloadListener that the activity installed. Results are read back from the shadow: the intents
 * the activity started, taken one at a time from a queue; the last URL loaded into the WebView;
 * and the latest toast or dialog. Tests that turn on activity checking make unresolvable intents
 * fail, which is how the no-app branches are reached.
 */
package com.mivorio.dev518376.app490906;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
	private ActivityController<Website646136> controller;
	private Website646136 activity;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void startFromLauncher() {
		controller = Robolectric.buildActivity(Website646136.class).setup();
		activity = controller.get();
		webView = activity.webView;
		// This is the client the activity set, so calling it directly acts as the WebView
		// reporting a navigation.
		client = shadowOf(webView).getWebViewClient();
	}

	/**
	 * Removes and returns the next intent the activity started, or null when none is queued, so
	 * each call consumes one start.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Builds a main-frame GET request with a gesture and no headers, for the overloads that take a
	 * request rather than a URL string.
	 */
	private static WebResourceRequest request(final String url) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
	}

	@Test
	public void pageComesFromExtraThenSavedStateThenHome() {
		// The extra holds a page path, which the activity is expected to append to its asset
		// folder.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("com.mivorio.dev518376.app490906.NAVIGATION_PAGE", "/about.html");
		Website646136 about = Robolectric.buildActivity(Website646136.class, intent).setup().get();
		assertEquals("file:///android_asset/Website646136/about.html", shadowOf(about.webView).getLastLoadedUrl());

		Bundle state = new Bundle();
		// Gives the WebView a history entry so its saved state holds a page; the restored activity
		// has no extra, so it must reload that page from the bundle.
		shadowOf(webView).pushEntryToHistory("file:///android_asset/Website646136/about.html");
		controller.saveInstanceState(state);
		assertTrue(state.containsKey("android:viewHierarchyState"));
		Website646136 restored = Robolectric.buildActivity(Website646136.class).setup(state).get();
		assertEquals("file:///android_asset/Website646136/about.html", shadowOf(restored.webView).getLastLoadedUrl());
	}

	@Test
	public void internalLinksOpenTheirScreen() {
		// The host names the screen to open, and both the string and the request overloads must
		// handle internal links.
		assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Gallery64908"));
		assertEquals(Gallery64908.class.getName(), nextStarted().getComponent().getClassName());

		assertTrue(client.shouldOverrideUrlLoading(webView, request("mivorio://Website646136/about.html")));
		Intent page = nextStarted();
		assertEquals(Website646136.class.getName(), page.getComponent().getClassName());
		assertEquals("/about.html", page.getStringExtra("com.mivorio.dev518376.app490906.NAVIGATION_PAGE"));
	}

	@Test
	public void internalLinkToNoScreenShowsToast() {
		// An unknown host is still consumed, but it starts nothing and shows a toast naming the
		// host.
		assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Nowhere"));
		assertNull(nextStarted());
		assertEquals("Could not open Nowhere", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void schemesGoToTheirApps() {
		// Each row holds the link, the expected action and the expected data; only the tel link
		// with slashes is rewritten, to tel:555123.
		String[][] cases = {
				{"tel://555123", Intent.ACTION_DIAL, "tel:555123"},
				{"sms:555123", Intent.ACTION_SENDTO, "sms:555123"},
				{"smsto:555123", Intent.ACTION_SENDTO, "smsto:555123"},
				{"mailto:a@example.com", Intent.ACTION_VIEW, "mailto:a@example.com"},
				{"geo:1,2", Intent.ACTION_VIEW, "geo:1,2"},
				{"market://details?id=x", Intent.ACTION_VIEW, "market://details?id=x"},
				{"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc"}};
		for (String[] c : cases) {
			assertTrue(c[0], client.shouldOverrideUrlLoading(webView, c[0]));
			Intent started = nextStarted();
			assertEquals(c[0], c[1], started.getAction());
			assertEquals(c[0], c[2], started.getDataString());
		}
	}

	@Test
	public void schemeWithoutAppShowsItsToast() {
		// With checking on, starting an intent that no installed activity resolves throws, so each
		// scheme reaches its own no-app toast; sms and vnd.youtube links share the generic text.
		shadowOf(activity.getApplication()).checkActivities(true);
		String[][] cases = {
				{"tel:555", "No dialer is available"},
				{"sms:555", "No app found to open the link"},
				{"mailto:a@example.com", "No email app is set up"},
				{"geo:1,2", "No app found to open the map location"},
				{"market://details?id=x", "No app found to open the store link"},
				{"vnd.youtube:abc", "No app found to open the link"}};
		for (String[] c : cases) {
			assertTrue(client.shouldOverrideUrlLoading(webView, c[0]));
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void otherUrlsLoadInPlaceAndBlankReplaysTheLast() {
		// Web links return false so the WebView loads them in place, and the activity is expected
		// to remember the URL.
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/a"));
		// A blank page is intercepted, and the last remembered URL is loaded in its place.
		assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
		assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());

		client.shouldOverrideUrlLoading(webView, "mivorio://Gallery64908");
		nextStarted();
		// After an internal link, the replay starts that screen again instead of loading a page.
		assertTrue(client.shouldOverrideUrlLoading(webView, request("about:blank")));
		assertEquals(Gallery64908.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void refreshAnimatesWhileLoadingAndReloads() {
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.refreshItem.isActionViewExpanded());
		client.onPageStarted(webView, "https://example.com/r", null);
		// The refresh item's action view is expanded while a page loads and collapsed when it
		// finishes.
		assertTrue(activity.refreshItem.isActionViewExpanded());
		client.onPageFinished(webView, "https://example.com/r");
		assertFalse(activity.refreshItem.isActionViewExpanded());

		// Loading a blank page first shows that refresh reloads the last started page, not
		// whatever the WebView now holds.
		webView.loadUrl("about:blank");
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
		assertEquals("https://example.com/r", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void backWalksTheHistory() {
		// With history available, Back must go back one page and leave the activity running.
		shadowOf(webView).setCanGoBack(true);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// After a renderer crash the WebView is gone and Back goes to the activity.
		client.onRenderProcessGone(webView, null);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void failingCurrentPageOffersRetry() {
		client.onPageStarted(webView, "https://example.com/down", null);
		// An error for a URL other than the page in progress is ignored.
		client.onReceivedError(webView, -2, "offline", "https://example.com/other");
		assertNull(ShadowDialog.getLatestDialog());

		// An error for the page in progress clears the WebView with a blank page and shows a retry
		// dialog.
		client.onReceivedError(webView, request("https://example.com/down"), new WebResourceError() {
			public int getErrorCode() { return -2; }
			public CharSequence getDescription() { return "offline"; }
		});
		assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://example.com/down", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void geolocationIsDeniedAndResultAnswersPendingPrompt() throws Exception {
		final List<String> answers = new ArrayList<>();
		// Records each answer as the origin and its allow flag, in the order the prompts are
		// answered.
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow);
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		// Geolocation is off here, so this prompt is expected to be denied at once.
		chrome.onGeolocationPermissionsShowPrompt("https://off.example", callback);

		java.lang.reflect.Field enabled = Website646136.class.getDeclaredField("geolocationEnabled");
		enabled.setAccessible(true);
		enabled.set(activity, true);
		chrome.onGeolocationPermissionsShowPrompt("https://a.example", callback);
		// The permission is not yet granted, so the prompt triggers a request with code 1 and
		// waits for the result.
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		// One of the two permissions is denied, so the held prompt is answered false.
		activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		// The first request is still open, so Android answers this one at once with empty results.
		chrome.onGeolocationPermissionsShowPrompt("https://b.example", callback);
		// Once both permissions are granted, the next prompt is answered true at once.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		chrome.onGeolocationPermissionsShowPrompt("https://c.example", callback);
		assertEquals("[https://off.example false, https://a.example false, https://b.example false, https://c.example true]", answers.toString());
	}

	@Test
	public void downloadsGoToViewerElseBrowser() {
		// A file with a known MIME type opens through a view intent that carries that type.
		shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/f.pdf", "ua", "", "application/pdf", 10);
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());

		// With checking on, only the browsable view of the link is registered, so the viewer
		// intent fails and the download falls back to the browser.
		shadowOf(activity.getApplication()).checkActivities(true);
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/f.zip")).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "browser";
		info.activityInfo.name = "browser.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, info);
		shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/f.zip", "ua", "", "application/x-unknown", 10);
		Intent opened = nextStarted();
		assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("https://example.com/f.zip", opened.getDataString());
	}
}
