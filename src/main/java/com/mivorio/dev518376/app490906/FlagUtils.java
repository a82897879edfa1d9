package com.mivorio.dev518376.app490906;

public final class FlagUtils {
	/**
	 * True when bit value 8 is set in flags, e.g. 12 gives true and 4 gives false.
	 */
	public static boolean isFlagSet(int flags) {
		return (flags & 8) != 0;
	}
}
