/*
 * Single-method callback carrying the position of the chosen index entry.
 */
package com.mivorio.dev518376.app490906;

/**
 * Told which entry of an index was picked.
 */
public interface IndexSelectedListener {
	void onSelected(int position);
}
