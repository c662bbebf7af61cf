/*
 * Picks the external storage root when its state is MEDIA_MOUNTED, and otherwise the app's
 * internal cache directory; FileLogger looks for its flag there.
 */
package com.solravo.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	public static File getStorageDir(Context context) {
		File sdDir;
		if (isExternalStorageMounted()) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = context.getCacheDir();
		}
		return sdDir;
	}
}
