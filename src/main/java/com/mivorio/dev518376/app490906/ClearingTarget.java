package com.mivorio.dev518376.app490906;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Glide target that only holds its request through RequestHolder. The resource and lifecycle
 * callbacks do nothing.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {
    private RequestHolder holder;

    public ClearingTarget(RequestHolder holder) {
        this.holder = holder;
    }

    @Override
    public b_2 a() {
        return holder.getRequest();
    }

    @Override
    public void a(com.bumptech.glide.f.b.g cb) {
        // Answers the size callback, then always throws, so any load that asks this target for a
        // size fails.
        cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        IllegalArgumentException exceptionToThrow = new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
        throw exceptionToThrow;
    }

    @Override
    public void a(b_2 request) {
        holder.setRequest(request);
    }

    @Override
    public void a(Z resource, com.bumptech.glide.f.a.c<? super Z> transition) {

    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void a(Drawable result) {

    }

    @Override
    public void b(Drawable errorDrawable) {

    }

    @Override
    public void e_() {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }
}
