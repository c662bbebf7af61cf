package com.solravo.sdk.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public class BitmapUtils {

	/**
	 * Writes the bitmap as PNG; false when it could not be written.
	 */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return saved;
		} catch (Exception e) {
			Logger.info(e.toString());
			return false;
		}
	}
}
