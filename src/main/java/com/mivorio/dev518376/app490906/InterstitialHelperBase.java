/*
 * Holds static state shared by interstitial helpers. A receiver handles audio service broadcasts:
 * on a Paused event while capturePending is set, it stores the intent's AudioItem in
 * lastPausedItem and clears the flag.
 */
package com.mivorio.dev518376.app490906;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

// CODEBLOCK_ADS_INTERSTITIAL_AUDIO_FIELDS_START
public abstract class InterstitialHelperBase {
	static LocalBroadcastManager broadcastManager = null;
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("".equals(action)) {
					String eventType = intent.getStringExtra("");
					switch (AudioBroadcasts.EventType.valueOf(eventType)) {
					case Paused:
						// The flag makes the capture one-shot: only the first Paused event after
						// it is set is stored, and later ones are ignored until it is set again.
						if (capturePending) {
							lastPausedItem = intent.getParcelableExtra("");
							capturePending = false;
						}
						break;
					default:
					}
				}
			}
		}
	}
	
	static AudioServiceReceiver audioServiceReceiver = null;
	static AudioItem lastPausedItem = null;
	static boolean capturePending = false;
}
// CODEBLOCK_ADS_INTERSTITIAL_AUDIO_FIELDS_END
