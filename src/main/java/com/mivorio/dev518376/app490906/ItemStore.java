/*
 * Stores and reads StoredItem values by integer offset.
 */
package com.mivorio.dev518376.app490906;

public interface ItemStore {
	void setItem(int offset, StoredItem item);
	StoredItem getItem(int offset);
}
