/*
 * Clears its adapter whenever the list leaves the window, so a detached list no longer holds its
 * adapter or the item views it built.
 */
package com.mivorio.dev518376.app490906;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the current item views rather than keeping them for a
        // replacement adapter.
        swapAdapter(null, true);
    }
}
