package com.mivorio.dev518376.app490906;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
	@Override
	public final void a(GlideBuilder builder) {
		// Prefers ARGB_8888, four bytes per pixel, over cheaper decode formats.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
