/*
 * Loads an image file as a Bitmap, failing with an exception instead of returning null.
 */
package com.solravo.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class ImageFileUtils {

	public static Bitmap readBitmap(String path) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// decodeFile returns null for a missing or undecodable file. That null is turned into an
		// IOException naming the path.
		if (bitmap == null) {
			throw new IOException("Can not read bitmap from " + path);
		}
		return bitmap;
	}
}
