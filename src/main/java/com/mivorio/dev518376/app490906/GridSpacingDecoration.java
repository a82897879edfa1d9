/*
 * RecyclerView decoration that converts a dp spacing to pixels once, in the constructor, and
 * returns the same inset on all four sides of every cell.
 */
package com.mivorio.dev518376.app490906;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given spacing between grid cells: half of it on each side of every cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public GridSpacingDecoration(Context context, float dp) {
		// Example: 8 dp at density 2.0 gives 8 * 2 / 2 = 8 px per side, so two neighbouring cells
		// sit 16 px apart.
		halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Cells on the grid's outer edge get only the half spacing next to the parent.
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
