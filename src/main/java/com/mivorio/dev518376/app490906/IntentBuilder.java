/*
 * Two static Uri helpers: rewrite passes its input back unchanged, and toExternalUri gives
 * scheme-less links an http prefix.
 */
package com.mivorio.dev518376.app490906;

import android.net.Uri;

/**
 * Prepares the Uris that leave the web view for other apps.
 */
public final class IntentBuilder {
	/**
	 * The code tells which kind of link this is; it is opaque here, and the Uri is handed on as
	 * it is.
	 */
	public static Uri rewrite(Uri uri, int code) {
		return uri;
	}

	/**
	 * A link without a scheme opens as http in the browser.
	 */
	public static Uri toExternalUri(Uri uri) {
		return uri.getScheme() == null ? Uri.parse("http://" + uri) : uri;
	}
}
