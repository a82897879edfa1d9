/*
 * Static checks and string transforms on android.net.Uri that tell internal, local and tel links
 * apart and prepare them for display.
 */
package com.mivorio.dev518376.app490906;

import android.net.Uri;

public final class UriUtils {
	public static boolean isInternalLink(Uri uri) {
		// The scheme comparison is exact and case-sensitive, and a Uri without a scheme is never
		// internal.
		return "mivorio".equals(uri.getScheme());
	}

	/**
	 * The link without its scheme, e.g. "example.com/page" for https://example.com/page.
	 */
	public static String getDisplayUrl(Uri uri) {
		String part = uri.getSchemeSpecificPart();
		// Hierarchical links carry a leading // in the scheme-specific part; opaque ones such as
		// mailto:x have none and come back whole.
		return part.startsWith("//") ? part.substring(2) : part;
	}

	/**
	 * The number of a tel link as the dialer takes it: tel://555 becomes tel:555.
	 */
	public static Uri getDialUri(Uri uri) {
		return Uri.fromParts("tel", getDisplayUrl(uri), null);
	}

	/**
	 * Pages shipped with the app, and other files, load in the web view.
	 */
	public static boolean isLocalUrl(Uri uri) {
		return "file".equals(uri.getScheme());
	}

	/**
	 * Drops a trailing slash, so "example.com/" shows as "example.com".
	 */
	public static String formatUrl(String url) {
		// Only one trailing slash is removed: a// becomes a/.
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
