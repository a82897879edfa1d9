/*
 * Holds only the event type enum, whose sole value is Paused.
 */
package com.mivorio.dev518376.app490906;

/**
 * The events that the audio service broadcasts.
 */
public final class AudioBroadcasts {
	public enum EventType {
		Paused
	}
}
