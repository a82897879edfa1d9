/*
 * Checks several of the app's helper classes under Robolectric. Glide loads a bundled photo into
 * custom targets, and the tests read the result back pixel by pixel. Other tests cover ObjectPool,
 * FlagUtils, the audio broadcast receiver and how the gallery recycler is torn down. Each test
 * builds its own objects, so the only shared state is InterstitialHelperBase's static fields. The
 * photo tests wait for Glide's asynchronous load before they check anything.
 */
package com.mivorio.dev518376.app490906;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

/**
 * Native mode makes Bitmap and Canvas really draw, so centerColor sees actual pixels rather than
 * the blank output of shadow graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicClassesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private static final Uri RED_PHOTO = Uri.parse("file:///android_asset/Gallery64908/gallery_0/photo1.jpg");

	/** A matrix that swaps red and blue. */
	private static ColorMatrix swapRedBlue() {
		// Red takes old blue, blue takes old red, and green and alpha pass through, so pure red
		// 255,0,0 becomes 0,0,255.
		return new ColorMatrix(new float[] {0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
	}

	/**
	 * Draws at the same 96 by 96 size that the loads request with override, then samples the
	 * middle pixel; setBounds also stretches sizeless drawables such as ColorDrawable.
	 */
	private static int centerColor(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 96, 96);
		drawable.draw(new Canvas(bitmap));
		return bitmap.getPixel(48, 48);
	}

	@Test
	public void colorMatrixTargetFiltersLoadedPhotoAndPlaceholder() throws Exception {
		ImageView view = new ImageView(app);
		ColorMatrixTarget target = new ColorMatrixTarget(view, swapRedBlue());
		// The load is asynchronous, so right after into the view still holds the red placeholder,
		// and the target must already show it through the matrix as blue.
		Glide.with(app).load(RED_PHOTO).placeholder(new ColorDrawable(Color.RED)).override(96, 96).into(target);
		assertEquals(Color.BLUE, centerColor(view.getDrawable()));
		GalleryIndexTest.await(() -> view.getDrawable() instanceof GlideDrawable);
		int shown = centerColor(view.getDrawable());
		// Loose thresholds allow for JPEG and scaling noise, and the hex string reports the actual
		// color when the check fails.
		assertTrue(Integer.toHexString(shown), Color.blue(shown) > 150 && Color.red(shown) < 80);

		// An identity matrix must reach the drawable already shown, bringing the red back without
		// a new load.
		target.setColorMatrix(new ColorMatrix());
		assertTrue(Color.red(centerColor(view.getDrawable())) > 150);
	}

	/** An animated drawable, as a GIF gives. */
	static final class Animation extends GlideDrawable {
		boolean running;
		int loops;
		public boolean isAnimated() { return true; }
		public void setLoopCount(int loopCount) { loops = loopCount; }
		public void start() { running = true; }
		public void stop() { running = false; }
		public boolean isRunning() { return running; }
		public void draw(Canvas canvas) { }
		public void setAlpha(int alpha) { }
		public void setColorFilter(android.graphics.ColorFilter filter) { }
		public int getOpacity() { return android.graphics.PixelFormat.OPAQUE; }
	}

	@Test
	public void colorMatrixTargetStartsAndStopsTheDrawable() {
		ImageView view = new ImageView(app);
		ColorMatrixTarget target = new ColorMatrixTarget(view, null);
		Animation animation = new Animation();
		// Calls the target directly, bypassing Glide, with no animation argument.
		target.onResourceReady(animation, null);
		assertSame(animation, view.getDrawable());
		assertTrue(animation.running);
		assertEquals(GlideDrawable.LOOP_FOREVER, animation.loops);
		target.onStop();
		assertFalse(animation.running);
		target.onStart();
		assertTrue(animation.running);
	}

	@Test
	public void clearingTargetRefusesSizeAndClearsHeldRequest() {
		RequestHolder holder = new RequestHolder();
		try {
			// Glide stores the request on the target before asking for its size, so the holder
			// keeps the request even though getSize throws.
			Glide.with(app).load(RED_PHOTO).into(new ClearingTarget<GlideDrawable>(holder));
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("getSize()"));
		}
		com.bumptech.glide.request.Request request = holder.getRequest();
		assertNotNull(request);
		// A fresh target that shares the holder finds the same request, so clear cancels it and
		// empties the holder.
		Glide.clear(new ClearingTarget<GlideDrawable>(holder));
		assertTrue(request.isCancelled());
		assertNull(holder.getRequest());
	}

	@Test
	public void glideModuleFromManifestPrefersArgb8888() throws Exception {
		// The decode format has no public getter, so reflection reads it from the singleton that
		// Glide.get builds from the modules listed in the manifest.
		Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
		decodeFormat.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(app)));
	}

	@Test
	public void audioReceiverRecordsOnlyFirstPauseAfterCapture() {
		// sendBroadcastSync delivers on this thread, so each assertion already sees the receiver's
		// effect.
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
		manager.registerReceiver(new InterstitialHelperBase.AudioServiceReceiver(), new IntentFilter(""));
		AudioItem earlier = new AudioItem();
		InterstitialHelperBase.lastPausedItem = earlier;
		manager.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
		assertSame(earlier, InterstitialHelperBase.lastPausedItem);

		InterstitialHelperBase.capturePending = true;
		manager.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
		assertFalse(InterstitialHelperBase.capturePending);
		// The event type and the item share one extra name, so no item can come with it.
		assertNull(InterstitialHelperBase.lastPausedItem);
	}

	static final class Pool extends ObjectPool<StringBuilder> {
		int recycled;
		Pool() { super(10, 4); }
		protected StringBuilder createElement() { return new StringBuilder(); }
		/**
		 * Counting recycles and emptying the builder let the test see when a slot is reused.
		 */
		protected void recycleElement(StringBuilder element) { recycled++; element.setLength(0); }
		protected StringBuilder[] createArray(int size) { return new StringBuilder[size]; }
	}

	@Test
	public void objectPoolKeepsElementPerIndexDirectlyOrInRing() {
		Pool direct = new Pool();
		direct.ensureCapacity(2, 6);
		assertSame(direct.obtain(5), direct.obtain(5));
		assertFalse(direct.obtain(4) == direct.obtain(5));

		Pool ring = new Pool();
		ring.ensureCapacity(2, 100);
		StringBuilder one = ring.obtain(1).append("one");
		assertSame(one, ring.obtain(1));
		assertEquals(0, ring.recycled);
		// Index 5 lands in the slot of index 1, so that element is recycled and cleared before it
		// is handed out again.
		assertSame(one, ring.obtain(5));
		assertEquals(1, ring.recycled);
		assertEquals("", one.toString());
		// Growing the capacity must keep the element now held for index 5 without another recycle.
		ring.ensureCapacity(6, 100);
		assertSame(one, ring.obtain(5));
		assertEquals(1, ring.recycled);
	}

	@Test
	public void flagIsBitEight() {
		// 12 is binary 1100, which has the bit of value 8 set; 4 is binary 100, which does not.
		assertTrue(FlagUtils.isFlagSet(12));
		assertFalse(FlagUtils.isFlagSet(4));
	}

	@Test
	public void recyclerDropsAdapterWhenDetached() {
		org.robolectric.android.controller.ActivityController<Gallery64908> index = org.robolectric.Robolectric.buildActivity(Gallery64908.class).setup();
		DetachingRecyclerView recycler = index.get().findViewById(R.id.recycler);
		assertNotNull(recycler.getAdapter());
		// Destroying the activity detaches the recycler, and the recycler is expected to drop its
		// adapter then.
		index.pause().stop().destroy();
		assertNull(recycler.getAdapter());
	}
}
