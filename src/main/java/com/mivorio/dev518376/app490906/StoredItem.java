package com.mivorio.dev518376.app490906;

/**
 * An item kept in an ItemStore.
 */
public interface StoredItem {
}
