// Stand-in for the ad service's banner: no ad service is reachable here, so it shows no ad and
// leaves the layout empty.
package com.mivorio.dev518376.app490906;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
	public static void show(Activity activity, LinearLayout layout) {
		loadAd(activity, layout, AdSettings.BannerPosition.CONTENT);
	}

	public static void loadAd(Activity activity, LinearLayout layout, AdSettings.BannerPosition position) {
		// No ad is requested or shown.
	}
}
