/*
 * Robolectric tests of the photo viewer Gallery64908_Content, always opened the way the index
 * opens it. They cover paging and titles, the caption toggle and its survival across a restart,
 * page changes, the share and wallpaper actions, the long-press context menu, Up navigation with
 * the pinned detail style, and the share icon's contrast on the drawn action bar. Pages are
 * reached by asking the pager adapter for the fragment at a position.
 */
package com.mivorio.dev518376.app490906;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
	/**
	 * Kept so a test can save state and tear the viewer down before rebuilding it.
	 */
	private ActivityController<Gallery64908_Content> controller;

	/** Opens the viewer as a tap on the index does. */
	private Gallery64908_Content openAt(int position) throws Exception {
		// FileProvider keeps the files folder of the first test that used it; each test has its own.
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		// Clearing the static cache by reflection makes FileProvider read its roots again for this
		// test's files folder.
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		// onSelected starts the viewer's intent, and the controller then builds the viewer from
		// that intent.
		Gallery64908 index = Robolectric.buildActivity(Gallery64908.class).setup().get();
		index.onSelected(position);
		controller = Robolectric.buildActivity(Gallery64908_Content.class, shadowOf(index).getNextStartedActivity()).setup();
		return controller.get();
	}

	private static View page(Gallery64908_Content viewer, int position) {
		// instantiateItem hands back the fragment for a position, and that fragment's view is the
		// page.
		return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager, position)).getView();
	}

	private static String caption(Gallery64908_Content viewer, int position) {
		TextView caption = page(viewer, position).findViewById(R.id.caption);
		// Any caption that is not VISIBLE reads as hidden, so tests compare a single string.
		return caption.getVisibility() == View.VISIBLE ? caption.getText().toString() : "hidden";
	}

	@Test
	public void opensAtTappedPhotoWithTitleAndHiddenCaption() throws Exception {
		Gallery64908_Content viewer = openAt(1);
		// Three pages, one per photo, opened at the tapped position 1.
		assertEquals(3, viewer.pagerAdapter.getCount());
		assertEquals(1, viewer.viewPager.getCurrentItem());
		View page = page(viewer, 1);
		// Page 1 shows the second photo's title and, by default, no caption.
		assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("hidden", caption(viewer, 1));
		android.widget.ImageView photo = page.findViewById(R.id.photo);
		GalleryIndexTest.await(() -> photo.getDrawable() != null);
		// After the decode, the shown drawable is the cache entry for photo2.jpg, the asset behind
		// page 1.
		assertEquals(BitmapCache.getInstance(viewer).get("Gallery64908/gallery_0/photo2.jpg", null), photo.getDrawable());
	}

	@Test
	public void captionsToggleLivePagesAndSurviveRestart() throws Exception {
		Gallery64908_Content viewer = openAt(0);
		RoboMenu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		// The captions item is absent from the options menu, though its id is still handled below,
		// and share is the last item.
		assertNull(menu.findItem(R.id.captions));
		assertEquals(R.id.share, menu.getItem(menu.size() - 1).getItemId());

		// Toggling captions updates every live page, not only the one being shown.
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		assertEquals("A plain red placeholder photo.", caption(viewer, 0));
		assertEquals("A plain green placeholder photo.", caption(viewer, 1));
		Bundle state = new Bundle();
		// Saves the state and destroys the viewer; the new viewer is then built from that Bundle,
		// without the launch intent.
		controller.saveInstanceState(state).pause().stop().destroy();
		Gallery64908_Content restarted = Robolectric.buildActivity(Gallery64908_Content.class).setup(state).get();
		// The rebuilt page still shows the caption, read back from the fragment arguments that
		// updateCaption wrote.
		assertEquals("A plain red placeholder photo.", caption(restarted, 0));
	}

	@Test
	public void positionPastTheLastPageIsIgnored() throws Exception {
		Gallery64908_Content viewer = openAt(2);
		// A scroll callback on the last page with a partial offset must not throw or move the
		// pager past its three pages.
		viewer.onPageScrolled(2, 0.5f, 10);
		// Selecting another page clears the pager's currentTarget.
		viewer.viewPager.currentTarget = "loading";
		viewer.viewPager.setCurrentItem(0);
		assertNull(viewer.viewPager.currentTarget);
	}

	@Test
	public void shareCopiesPhotoAndGrantsRead() throws Exception {
		Gallery64908_Content viewer = openAt(2);
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The read grant lets the receiving app open the provider Uri.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The viewer shares through the app's FileProvider authority, unlike the index, which
		// shares FileAssetProvider Uris.
		assertEquals("com.mivorio.dev518376.app490906.provider", stream.getAuthority());
		try (InputStream shared = viewer.getContentResolver().openInputStream(stream)) {
			// available() reports the whole copied file, the same 773 bytes as the asset.
			assertEquals(773, shared.available());
		}
	}

	@Test
	public void wallpaperNeedsPermissionThenInsertsMediaRow() throws Exception {
		Gallery64908_Content viewer = openAt(1);
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
		// Without the permission, the menu action asks for it with request code 2.
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		shadowOf(viewer).getNextStartedActivity();
		// A denial starts nothing.
		viewer.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(viewer).getNextStartedActivity());

		// Installed only after the denial, so the fake store sees only the granted export.
		LegacyMediaStore media = LegacyMediaStore.install();
		shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		viewer.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Success Quotes Wallpapers/wallpaper.jpg");
		// The export writes wallpaper.jpg under the public pictures folder and inserts its path as
		// row 1.
		assertEquals(772, copy.length());
		assertEquals(copy.getAbsolutePath(), media.paths.get(0));
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		// The chooser carries FLAG_ACTIVITY_NEW_TASK.
		assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// ATTACH_DATA points at the new media row, not at the file.
		assertEquals("content://media/external/images/media/1", attach.getDataString());
	}

	@Test
	public void longPressOnPhotoOpensContextMenu() throws Exception {
		Gallery64908_Content viewer = openAt(0);
		// Creating the context menu on the photo runs the activity's onCreateContextMenu,
		// registered by PhotoViewerFragment, which adds two items.
		ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
		page(viewer, 0).findViewById(R.id.photo).createContextMenu(menu);
		assertEquals(2, menu.size());
		// Item 1, the second entry, is share.
		viewer.onContextItemSelected(menu.getItem(1));
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
	}

	@Test
	public void upLeadsHomeAndPinnedStyleIsApplied() throws Exception {
		Gallery64908_Content viewer = openAt(0);
		// The viewer overrides getDetailOverridesResId with the pinned style, which
		// MivorioActivity applies before super.onCreate.
		assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getDetailOverridesResId());
		TypedValue overlay = new TypedValue();
		viewer.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.windowActionBarOverlay, overlay, true);
		// With that style, windowActionBarOverlay resolves to 0, so the action bar does not
		// overlay the content.
		assertEquals(0, overlay.data);
		viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// Up starts the home screen and finishes the viewer, as
		// MivorioActivity.onOptionsItemSelected does when findParent succeeds.
		assertEquals(Website646136.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(viewer.isFinishing());
	}

	/**
	 * Runs in NATIVE graphics mode so that draw produces real pixels whose colors can be sampled.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareIconStandsOutOnTheActionBar() throws Exception {
		Gallery64908_Content viewer = openAt(0);
		// Idling lets layout finish, so the views have sizes and positions.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View decor = viewer.getWindow().getDecorView();
		View share = decor.findViewById(R.id.share);
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		int[] at = new int[2];
		share.getLocationInWindow(at);
		// Samples the icon at its centre and the bar at a pixel just inside the share view's
		// top-left corner.
		float icon = Color.luminance(shot.getPixel(at[0] + share.getWidth() / 2, at[1] + share.getHeight() / 2));
		// Example: luminances 0.9 and 0.1 give (0.9 + 0.05) / (0.1 + 0.05) ≈ 6.3, which passes the
		// ratio of 3 required below.
		float bar = Color.luminance(shot.getPixel(at[0] + 1, at[1] + 1));
		// The contrast ratio as WCAG defines it.
		assertTrue((Math.max(icon, bar) + 0.05) / (Math.min(icon, bar) + 0.05) >= 3);
	}
}
