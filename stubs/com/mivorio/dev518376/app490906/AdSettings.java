// Stand-in for the ad service's settings: only the banner positions that the app names.
package com.mivorio.dev518376.app490906;

public final class AdSettings {
	public enum BannerPosition {
		CONTENT
	}
}
