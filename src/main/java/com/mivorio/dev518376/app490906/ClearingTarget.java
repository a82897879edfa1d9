/*
 * A Glide Target with no view of its own: it never shows a resource, placeholder or error, and it
 * does nothing on lifecycle events. It only keeps the request Glide attaches to it. Both
 * getRequest and setRequest delegate to the shared RequestHolder, so that holder, not this object,
 * owns the current request.
 */
package com.mivorio.dev518376.app490906;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {
    /**
     * Set once in the constructor. A null holder would make getRequest and setRequest throw a
     * NullPointerException.
     */
    private RequestHolder holder;

    public ClearingTarget(RequestHolder holder) {
        this.holder = holder;
    }

    @Override
    public Request getRequest() {
        return holder.getRequest();
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public void setRequest(Request request) {
        holder.setRequest(request);
    }

    /**
     * Empty body, so a finished load is dropped here and nothing is displayed.
     */
    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> transition) {

    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
