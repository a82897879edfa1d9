// Stand-in for the analytics service: events are taken and nothing is sent.
package com.mivorio.dev518376.app490906;

public final class Analytics {
	public static void logEvent(String category, String action) {
	}

	public static void logEvent(String category, String action, String label) {
	}
}
