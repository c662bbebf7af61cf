/*
 * Lazily creates one shared instance holding the application context. Each getCache call returns a
 * new FileCache over a file_cache folder in the app's cache directory.
 */
package com.solravo.sdk.cache;

import android.content.Context;

import java.io.File;

public class CacheManager {

	private static CacheManager instance;

	private Context appContext;

	public static CacheManager getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Context can not be null!");
		}
		if (instance == null) {
			// Stores the application context, so the singleton does not hold the caller's own
			// context.
			instance = new CacheManager(context.getApplicationContext());
		}
		return instance;
	}

	private CacheManager(Context context) {
		this.appContext = context;
	}

	public CacheStore getCache() {
		File cacheDir = new File(appContext.getCacheDir(), "file_cache");
		return new FileCache(cacheDir);
	}

}
