/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null only before the application has been created.
 */
package com.mivorio.dev518376.app490906;

import android.app.Application;

/**
 * The application, kept so that code without a context of its own, such as FileAssetProvider's
 * error messages, can reach the resources.
 */
public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
