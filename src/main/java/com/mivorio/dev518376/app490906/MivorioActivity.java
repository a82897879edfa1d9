/*
 * Abstract base activity whose onCreate runs a fixed sequence driven by subclass hooks: detail
 * style, content, window color, action bar, an analytics event, then a posted ad hook. Up
 * navigation in onOptionsItemSelected uses ParentReachability.findParent to start the first parent
 * class that loads, with CLEAR_TOP, and then finishes this screen.
 */
package com.mivorio.dev518376.app490906;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets up the content, the detail style, the action bar with its Up arrow,
 * the window color and the delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Tells whether a screen has a parent to go Up to: a class named in its parent array that
	 * exists and is not the screen itself.
	 */
	public static class ParentReachability {
		public boolean isReachable(MivorioActivity activity, String style) {
			return findParent(activity) != null;
		}

		static Class<?> findParent(MivorioActivity activity) {
			// Names are tried in array order, so the first entry that loads wins and later entries
			// act as fallbacks.
			for (String className : activity.getParentClassNamesArray()) {
				// Skipping the activity's own class name keeps Up from relaunching the same
				// screen.
				if (!className.equals(activity.getClass().getName())) {
					try {
						return Class.forName(className);
					} catch (ClassNotFoundException e) {
						// not part of this build, the next name is tried
					}
				}
			}
			// Null when every name is this class or fails to load; the Up tap then falls through
			// to the framework.
			return null;
		}
	}

	protected abstract void setContentView();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	public abstract String[] getParentClassNamesArray();

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			// Applied before super.onCreate and setContentView so the overrides are already in the
			// theme when the window and action bar are built; force true lets them replace values
			// the theme already sets.
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		if (getHandleCustomWindowColor()) {
			// Placed after setContentView so the window already has its decor; the color is the
			// theme's colorBackground, resolved by AppIdResolver.getWindowColor.
			getWindow().setBackgroundDrawable(new ColorDrawable(AppIdResolver.getWindowColor(this)));
		}
		// getSupportActionBar is null when the theme has no action bar, so every call on it is
		// guarded.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Shows the Up arrow only when the subclass reports a reachable parent; the tap itself
			// is handled in onOptionsItemSelected.
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
			if (!isToolbarEnabled()) {
				actionBar.hide();
			}
		}
		Analytics.logEvent(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
		// post queues the runnable on the main thread's message queue, so onDelayedAdLoad runs
		// only after onCreate has returned.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				onDelayedAdLoad();
			}
		});
	}

	protected void setToolbarTitle(int titleResId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(titleResId);
		}
	}

	/**
	 * Runs once the first frame is queued, so ads load after the content shows.
	 */
	public void onDelayedAdLoad() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The parent is looked up again at tap time rather than stored from onCreate.
			Class<?> parent = ParentReachability.findParent(this);
			if (parent != null) {
				Intent intent = new Intent(this, parent);
				// CLEAR_TOP brings back an existing parent instance in the task and drops the
				// screens above it, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityLauncher.launch(this, intent);
				// finish removes this screen even when the parent was not already on the back
				// stack.
				finish();
				return true;
			}
		}
		// Any other item, or Up with no parent found, gets the framework's default handling.
		return super.onOptionsItemSelected(item);
	}
}
