/*
 * An activity that shows web content in a WebView. onCreate sets up JavaScript, storage, cookies
 * and zoom. It then loads an asset page named in the intent, the saved WebView state, or the
 * homepage string, in that order. UrlClient decides for each link whether the WebView loads it or
 * it is passed to another app or the browser. It also tracks currentUrl and lastUrl so errors and
 * blank pages can be recovered. ChromeClient answers geolocation prompts, holding the WebView
 * callback in pendingGeoCallback and pendingGeoOrigin while runtime permissions are requested.
 * Both permission requests use request code 1, which onRequestPermissionsResult matches on.
 */
package com.mivorio.dev518376.app490906;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website646136 extends MivorioActivity
{
	private final static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * Static, so all instances share one checker.
	 */
	private static ParentReachability parentReachability = new ParentReachability();

	/**
	 * Starts as white; onCreate replaces it with the AppIdResolver value only while it is still
	 * white.
	 */
	int windowColor = Color.WHITE;
	private String currentUrl;
	private int pageCount = -1;
	/**
	 * Set in onResume and cleared in onPause; showConnectionError shows its dialog only while this
	 * is true.
	 */
	private boolean resumed;
	/**
	 * While false, sms links go to launchExternalIntent and ordinary web links load inside the
	 * WebView. While true, every non-local link that no scheme branch claims opens in the browser.
	 */
	private boolean externalLinks = false;
	/**
	 * True from onPageStarted to onPageFinished. If the menu is built during a load,
	 * onCreateOptionsMenu uses it to start the refresh animation.
	 */
	private boolean loading = false;
	WebView webView;
	/**
	 * While false, onCreate leaves WebView geolocation off and ChromeClient denies every prompt.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives zoom support, the built-in zoom controls, overview mode and the wide viewport
	 * together.
	 */
	private boolean zoomEnabled = true;
	MenuItem refreshItem;
	/**
	 * Set only while a permission request or rationale dialog is open, and cleared once
	 * onRequestPermissionsResult answers it.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	/**
	 * Calls a public no-argument WebView method by name through reflection. A missing method or a
	 * failed call is ignored. A null webView, as left after a render-process loss, returns at
	 * once.
	 */
	private void callWebViewMethod(String name) {
		if (webView == null) {
			return;
		}
		try {
			Method method = WebView.class.getMethod(name);
			method.invoke(webView);
		} catch (NoSuchMethodException e) {
			;
		} catch (IllegalAccessException e) {
			;
		} catch (InvocationTargetException e) {
			;
		}
	}

	/**
	 * onPageFinished collapses the same action view when loading ends.
	 */
	protected final void startRefreshAnimation() {
		if (refreshItem != null) {
			MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website646136_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	final class ChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Has three outcomes: deny when geolocation is off, grant when both location
			// permissions are held, or park the callback and ask the user.
			if (geolocationEnabled) {
				if ((ContextCompat.checkSelfPermission(Website646136.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(Website646136.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					// If either permission needs an explanation, a dialog comes first; OK requests
					// both permissions and Cancel, or dismissing the dialog, denies.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Website646136.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Website646136.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Website646136.this, locationPermissions, 1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
								}
							}
						};
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(Website646136.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener);
						builder.setOnCancelListener(cancelListener);
						builder.create().show();
					} else {
						ActivityCompat.requestPermissions(Website646136.this, locationPermissions, 1);
					}
					// The WebView stays waiting until the dialog or onRequestPermissionsResult
					// answers the parked callback.
					return;
				}
				// The third argument, retain, is false, so the WebView asks again the next time.
				callback.invoke(origin, true, false);
			} else {
				callback.invoke(origin, false, false);
			}
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Doubles the estimated size; for example, an estimate of 5 MB gets a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Results that are not for the geolocation request go to the base class.
		if ((requestCode != 1) || (pendingGeoCallback == null) || (pendingGeoOrigin == null)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// If request is cancelled, the result arrays are empty.
		if (grantResults.length > 0) {
			for (int grantResult : grantResults) {
				// A single denial denies the whole request; for example, fine location granted
				// with coarse location denied gives a denial.
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
					pendingGeoCallback = null;
					pendingGeoOrigin = null;
					return;
				}
			}
			pendingGeoCallback.invoke(pendingGeoOrigin, true, false);
		} else {
			pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
		}
		// Cleared so a later result with the same code is not routed to a callback that has
		// already been answered.
		pendingGeoCallback = null;
		pendingGeoOrigin = null;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history before it leaves the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentReachability.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (windowColor == Color.WHITE) {
			windowColor = AppIdResolver.getWindowColor(this);
		}
		setToolbarTitle(R.string.Website646136_activity_title);
		// Must run before onPause, onResume and onPageFinished call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new UrlClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Keeps web databases under the app's own data directory.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance();
		CookieManager.setAcceptFileSchemeCookies(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// Let secure pages load some insecure content, as common browsers do.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		// Hands downloads to any app that can view the URL's MIME type, and falls back to the
		// browser when no such app exists.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					LinkOpener.openInBrowser(webView.getContext(), url);
				}
			}});
		String pageName = "";
		Intent intent = getIntent();
		if (intent != null) {
			pageName = intent.getStringExtra("com.mivorio.dev518376.app490906.NAVIGATION_PAGE");
		}
		// A missing extra is treated like an empty one.
		if ((pageName == null) || pageName.equals("")) {
			pageName = "";
		}
		if (!pageName.equals("")) {
			String url = "file:///android_asset/Website646136" + pageName;
			webView.loadUrl(url);
		} else if (savedInstanceState != null) {
			//load from bundle
			webView.restoreState(savedInstanceState);
		} else
		{
			//load homepage
			webView.loadUrl(getString(R.string.Website646136_webview_content));
		}
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// Captured so startRefreshAnimation and onPageFinished can expand and collapse it. A load
		// already running starts the animation at once.
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) {
			startRefreshAnimation();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					// currentUrl never holds about:blank, so after a connection error, refresh
					// loads the failed page again rather than the blank one.
					if (currentUrl != null) {
						webView.loadUrl(currentUrl);
					} else {
						webView.reload();
					}
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		callWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// This state is restored in onCreate only when the intent names no page.
			webView.saveState(outState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	final class UrlClient extends WebViewClient {
		/**
		 * The last link handled or redirected. The about:blank branch of handleUrl replays it.
		 */
		String lastUrl = "";

		/**
		 * Builds the intent with LinkOpener.buildIntent. Any failure, not only a missing app,
		 * shows a toast and returns false.
		 */
		private boolean launchExternalIntent(Uri uri, String action) {
			lastUrl = uri.toString();
			try {
				Intent intent = LinkOpener.buildIntent(uri, action);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		/**
		 * Acts only when the failing URL is the page being loaded, so failed subresources are
		 * ignored. The page is swapped for about:blank, and the dialog is shown only while the
		 * activity is resumed and not finishing.
		 */
		private void showConnectionError(final WebView view, String url) {
			if ((currentUrl == null) || (!currentUrl.equals(url))) return;
			view.loadUrl("about:blank");
			if (!resumed || isFinishing()) return;
			AlertDialog.Builder builder = new AlertDialog.Builder(Website646136.this);
			builder.setTitle("No Internet connection");
			builder.setMessage("Please check your connection and try again.");
			builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (currentUrl != null) {
						// currentUrl still holds the failed page, since onPageStarted skips
						// about:blank.
						view.loadUrl(currentUrl);
					}
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			String url = request.getUrl().toString();
			showConnectionError(view, url);
		}

		/**
		 * A message id of 0 means no toast when no app handles the intent.
		 */
		private boolean launchIntent(String action, Uri uri, int defaultMessageResId) {
			lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (defaultMessageResId != 0) {
					Toast.makeText(getApplicationContext(), defaultMessageResId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

		/**
		 * Returns true when the link was dealt with here and false to let the WebView load it. The
		 * order matters: internal links, then tel, sms, mailto, geo, market and vnd.youtube. Next
		 * comes the externalLinks catch-all, then the special asset and blank URLs, and last a
		 * normal WebView load.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String urlStr = uri.toString();
			if (UriUtils.isInternalLink(uri)) {
				if (!LinkOpener.openLink(Website646136.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}else if ("tel".equals(scheme)) {
				launchIntent(Intent.ACTION_DIAL, IntentBuilder.rewrite(UriUtils.getDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				Uri target = IntentBuilder.rewrite(uri, 5432);
				launchExternalIntent(target, scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				Uri target = IntentBuilder.rewrite(uri, 5418);
				launchIntent(Intent.ACTION_VIEW, target, R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				Uri target = IntentBuilder.rewrite(uri, 5418);
				launchIntent(Intent.ACTION_VIEW, target, R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				Uri target = IntentBuilder.rewrite(uri, 5432);
				launchIntent(Intent.ACTION_VIEW, target, R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				Uri target = IntentBuilder.rewrite(uri, 5383);
				launchIntent(Intent.ACTION_VIEW, target, R.string.no_app_found_to_open_url);
				return true;
			} else if (externalLinks) {
				Uri target = null;
				String targetString = null;
				try {
					// Local URLs stay in the WebView even when external links are turned on.
					if (UriUtils.isLocalUrl(uri)) {
						lastUrl = urlStr;
						return false;
					}
					target = IntentBuilder.toExternalUri(uri);
					targetString = target.toString();
					try {
						LinkOpener.openInBrowser(view.getContext(), targetString);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = targetString;
					return true;
				} catch (Exception e) {
					if (UriUtils.isLocalUrl(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatUrl(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
						lastUrl = urlStr;
					} else if (target != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(target)), Toast.LENGTH_SHORT).show();
						lastUrl = targetString;
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
						lastUrl = urlStr;
					}
				}
				return true;
			} else if ("file:///android_asset/webkit/".equals(urlStr)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(urlStr)) {
				Uri lastUri = Uri.parse(lastUrl);
				if (lastUri != null) {
					String lastScheme = lastUri.getScheme();
					boolean lastUrlAvailable = "mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme);
					if (lastUrlAvailable) {
						handleUrl(view, lastUri);
					} else {
						view.loadUrl(lastUrl);
					}
				} else {
					view.loadUrl(lastUrl);
				}
				return true;
			} else {
				// Any other link loads in the WebView and becomes lastUrl.
				lastUrl = urlStr;
				return false;
			}
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUrl(view, request.getUrl());
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showConnectionError(view, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading (final WebView view, String url) {
			// A null or empty URL is swallowed, so nothing loads.
			if ((url == null) || (url.equals(""))) {
				lastUrl = url;
				return true;
			}
			return handleUrl(view, Uri.parse(url));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// about:blank is left out so currentUrl keeps the real page for the retry dialog and
			// for refresh.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			loading = true;
			startRefreshAnimation();
		}

		@Override
		public void onLoadResource(WebView  view, String  url)
		{
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loading = false;
			if (refreshItem != null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}
			// Writes cookies to storage after each page.
			CookieSyncManager.getInstance().sync();
			if (url.equals("about:blank")) {
				// Wiping history at about:blank makes canGoBack false, so after an error the back
				// key leaves the activity.
				view.clearHistory();
			}
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Destroys and nulls the WebView, which is why the other WebView uses check for null.
			// Returning true tells the system the app handled the loss, so the app is not killed.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}
	}
}
