/*
 * Fragment for one viewer page whose arguments Bundle holds the path, title, caption and caption
 * visibility; newInstance fills it and onCreateView reads it back. The photo comes from
 * BitmapCache when present; otherwise an ImageLoadTask fills it later, matched through the
 * ImageView's tag. updateCaption writes the visibility back into the arguments, so it outlives the
 * view.
 */
package com.mivorio.dev518376.app490906;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Argument keys: newInstance writes them, onCreateView reads them, and updateCaption rewrites
	 * the captions flag.
	 */
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

	/**
	 * Kept in a field, not the Bundle, because a Bundle can't carry the cache object.
	 */
	private BitmapCache bitmapCache;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown, BitmapCache bitmapCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
		fragment.setArguments(args);
		fragment.bitmapCache = bitmapCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View page = inflater.inflate(R.layout.photo_page, container, false);
		String path = args.getString(ARG_PATH);
		ImageView photo = page.findViewById(R.id.photo);
		// The tag must equal the path before the task can run, because ImageLoadTask only shows
		// its result on a view whose tag still matches.
		photo.setTag(path);
		// A page that the pager restores after a restart has no cache handed in.
		if (bitmapCache == null) {
			bitmapCache = BitmapCache.getInstance(getActivity());
		}
		// On a miss this returns null and starts the decode; the image then arrives through the
		// task's onPostExecute.
		BitmapDrawable drawable = bitmapCache.get(path, new ImageLoadTask(photo, path));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
		}
		// Registering with the activity routes a long press on the photo to the activity's
		// onCreateContextMenu and onContextItemSelected.
		getActivity().registerForContextMenu(photo);
		((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		// Kept in a field so updateCaption can reach the view later; it stays null until
		// onCreateView runs.
		captionView = page.findViewById(R.id.caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// Applies the stored visibility; this also writes the same value back into the arguments,
		// which changes nothing.
		updateCaption(args.getBoolean(ARG_CAPTIONS_SHOWN), false);
		return page;
	}

	/**
	 * Shows or hides the caption. The state is kept in the arguments, so a page built again
	 * later shows the same. The page has no controls of its own, so showControls changes nothing.
	 */
	public void updateCaption(boolean showCaption, boolean showControls) {
		getArguments().putBoolean(ARG_CAPTIONS_SHOWN, showCaption);
		// Before onCreateView there is no view yet, so only the argument changes.
		if (captionView != null) {
			captionView.setVisibility(showCaption ? View.VISIBLE : View.GONE);
		}
	}
}
