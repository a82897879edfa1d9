/*
 * Robolectric tests of the photo index Gallery64908 and the classes it relies on: grid sizing and
 * thumbnail loading through BitmapCache and ImageLoadTask, a tap that opens the viewer, the share
 * and wallpaper context actions with their permission flow, the wallpaper-changed broadcast, and
 * the FileAssetProvider content provider. Each test starts from an emptied BitmapCache singleton
 * and a freshly set-up activity. Helpers build context menu items from a group and an id, and pump
 * the main looper while background decodes finish.
 */
package com.mivorio.dev518376.app490906;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
	/**
	 * Content Uri prefix of FileAssetProvider; appending an asset path names that asset, as
	 * shareSendsProviderUri and providerAnswersOtherApps expect.
	 */
	static final String PROVIDER = "content://com.mivorio.dev518376.app490906.provider.FileAssetProvider/";
	private Gallery64908 activity;

	@Before
	public void openIndex() throws Exception {
		// The cache is reset before the activity is built, so thumbnails are decoded again instead
		// of coming from an earlier test's singleton.
		resetCache();
		activity = Robolectric.buildActivity(Gallery64908.class).setup().get();
	}

	static void resetCache() throws Exception {
		// Clears the private static singleton by reflection; the next getInstance call then
		// creates a new, empty cache.
		java.lang.reflect.Field cache = BitmapCache.class.getDeclaredField("instance");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	private static RoboMenuItem contextItem(int group, int position) {
		// The item id carries the adapter position and the group id the action: the tests use
		// group 1 for wallpaper and group 3 for share.
		RoboMenuItem item = new RoboMenuItem(position);
		item.setGroupId(group);
		return item;
	}

	/** Runs the main looper until done; decoding runs on another thread. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Gives up after 500 rounds of 10 ms, about five seconds, without failing; the caller's
		// next assertion then reports the missing result.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// idle runs queued main-thread work such as AsyncTask.onPostExecute, which would
			// otherwise never be delivered in the test.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void gridShowsEveryPhotoLoadedOnceThenFromTheCache() throws Exception {
		// One adapter item per photo, photo1 to photo3.
		assertEquals(3, activity.adapter.getItemCount());
		// The 320 x 470 screen gives 106 px cells, 3.02 columns rounded up to 4, then 80 px cells.
		assertEquals(4, ((GridLayoutManager) activity.layoutManager).getSpanCount());
		// Position 2 is the third photo, photo3.jpg, whose tag is checked below.
		Gallery64908.PhotoIndexAdapter.ThumbnailViewHolder cell = (Gallery64908.PhotoIndexAdapter.ThumbnailViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(2);
		ImageView thumbnail = cell.itemView.findViewById(R.id.thumbnail);
		assertEquals(80, thumbnail.getLayoutParams().width);
		// Waits for the background decode and onPostExecute to set the drawable.
		await(() -> thumbnail.getDrawable() != null);
		BitmapDrawable loaded = (BitmapDrawable) thumbnail.getDrawable();
		assertEquals("Gallery64908/gallery_0/photo3.jpg", thumbnail.getTag());

		// Rebinding a cleared view must take the same drawable instance from the cache without
		// decoding again; the tag then reads null, so a task still running cannot pass
		// ImageLoadTask's tag check on this view.
		thumbnail.setImageDrawable(null);
		activity.adapter.onBindViewHolder(cell, 2);
		assertSame(loaded, thumbnail.getDrawable());
		assertNull(thumbnail.getTag());
	}

	@Test
	public void loadedPhotoSkipsViewNowShowingAnother() throws Exception {
		// A view tagged for photo1 that receives a task for photo2 stands for a recycled cell that
		// moved on before its decode finished.
		ImageView reused = new ImageView(activity);
		reused.setTag("Gallery64908/gallery_0/photo1.jpg");
		ImageLoadTask task = new ImageLoadTask(reused, "Gallery64908/gallery_0/photo2.jpg");
		task.execute();
		await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// The tag mismatch kept the drawable off the view, yet the cache still holds photo2 for a
		// later bind.
		assertNull(reused.getDrawable());
		// With a null task, get is a plain lookup and starts no load.
		assertNotNull(BitmapCache.getInstance(activity).get("Gallery64908/gallery_0/photo2.jpg", null));
	}

	@Test
	public void tapOpensViewerAtThatPhoto() {
		// performClick on the item view triggers the adapter's tap handling.
		activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery64908_Content.class.getName(), viewer.getComponent().getClassName());
		// The viewer receives the tapped position in the index_position extra.
		assertEquals(1, viewer.getIntExtra("index_position", -1));
	}

	@Test
	public void shareSendsProviderUri() {
		// Group 3 is share, and item id 1 is the second photo, photo2.jpg.
		assertTrue(activity.onContextItemSelected(contextItem(3, 1)));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The started intent is a chooser, with the real SEND intent wrapped in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The photo is shared as the provider Uri plus its asset path, not as a file.
		assertEquals(Uri.parse(PROVIDER + "Gallery64908/gallery_0/photo2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void wallpaperAsksPermissionThenExportsAndOffersSetAs() {
		// Group 1, position 0 sets the first photo as wallpaper; without the storage permission,
		// the activity requests it with request code 2.
		activity.onContextItemSelected(contextItem(1, 0));
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Drains whatever the request itself started, so the null check below sees only starts
		// caused by the results.
		shadowOf(activity).getNextStartedActivity();
		// A denial and an empty result array, as when the request is interrupted, must both start
		// nothing.
		activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The legacy-style store accepts rows that carry a file path, which the export relies on.
		LegacyMediaStore media = LegacyMediaStore.install();
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Success Quotes Wallpapers");
		// Pre-seeds row 1 with wallpaper.jpg's path, so the first export finds that row by its
		// path instead of inserting a new one.
		media.paths.add(new File(folder, "wallpaper.jpg").getAbsolutePath());
		// The permission is granted on the application as well, so any check the activity makes
		// while exporting passes.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		// The export copies the photo into a fixed subfolder of the public pictures folder.
		assertTrue(new File(folder, "wallpaper.jpg").isFile());
		Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// ATTACH_DATA with the media-store Uri, inside a chooser, is the Set as path.
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("content://media/external/images/media/1", attach.getDataString());

		activity.onContextItemSelected(contextItem(1, 0));
		// wallpaper.jpg now exists, so the second export writes wallpaper1.jpg and inserts it at
		// index 1 of paths, which becomes row id 2.
		assertEquals(new File(folder, "wallpaper1.jpg").getAbsolutePath(), media.paths.get(1));
		attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("content://media/external/images/media/2", attach.getDataString());
	}

	@Test
	public void rationaleComesFirstWhenDue() {
		// When a rationale is due, the first tap only shows the explanation dialog and requests
		// nothing.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		activity.onContextItemSelected(contextItem(1, 0));
		assertNull(shadowOf(activity).getLastRequestedPermission());
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The positive button's click posts its work to the main looper; idling runs it, and the
		// request with code 2 follows.
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void wallpaperChangeIsToastedOnceForOwnRequest() throws Exception {
		// A wallpaper change this activity did not ask for shows no toast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
		// Raised by the direct setStream path, which Robolectric's WallpaperManager can't run on SDK 35.
		java.lang.reflect.Field pending = Gallery64908.class.getDeclaredField("wallpaperPending");
		pending.setAccessible(true);
		// Sets the private wallpaperPending flag by reflection, as the activity's own wallpaper
		// request would.
		pending.set(activity, true);
		// Two broadcasts give one toast, so handling the first clears the flag before the second
		// is handled.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void providerAnswersOtherApps() throws Exception {
		// photo1.jpg is a 773-byte asset, the size that both the query and the descriptors report.
		Uri photo = Uri.parse(PROVIDER + "Gallery64908/gallery_0/photo1.jpg");
		// query answers the OpenableColumns that other apps ask for: the file's display name and
		// its size.
		try (Cursor cursor = activity.getContentResolver().query(photo, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(773, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		}
		// A .jpg asset is reported as image/jpeg.
		assertEquals("image/jpeg", activity.getContentResolver().getType(photo));
		try (AssetFileDescriptor file = activity.getContentResolver().openAssetFileDescriptor(photo, "r");
				AssetFileDescriptor typed = activity.getContentResolver().openTypedAssetFileDescriptor(photo, "image/*", null)) {
			assertEquals(773, file.getLength());
			assertEquals(773, typed.getLength());
		}

		Uri missing = Uri.parse(PROVIDER + "Gallery64908/none.jpg");
		// For a missing asset a cursor still comes back, but it has no size column.
		try (Cursor cursor = activity.getContentResolver().query(missing, null, null, null, null)) {
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		}
		// Opening a missing asset must throw FileNotFoundException with a message that names the
		// Uri.
		try {
			activity.getContentResolver().openAssetFileDescriptor(missing, "r");
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Unable to open " + missing, e.getMessage());
		}
	}
}
