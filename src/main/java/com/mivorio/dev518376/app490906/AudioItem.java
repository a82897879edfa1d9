/*
 * Parcelable with no fields: writeToParcel writes nothing and CREATOR reads nothing back, so every
 * unparceled item is a fresh, empty AudioItem.
 */
package com.mivorio.dev518376.app490906;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item that an audio event is about, handed on in the event's extras.
 */
public class AudioItem implements Parcelable {
	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size) {
			// Lets the framework allocate typed arrays when unparceling several items at once.
			return new AudioItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
