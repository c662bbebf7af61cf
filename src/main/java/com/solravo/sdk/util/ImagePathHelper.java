package com.solravo.sdk.util;

import android.content.Context;

import com.solravo.sdk.ads.AdManager;

import java.io.File;

public class ImagePathHelper {

	/**
	 * The file for a url's image in the SDK's image folder, named by the url's md5.
	 */
	public static String getImagePath(Context context, String url) {
		return new File(AdManager.getCacheDir(context), Md5Utils.md5(url)).getPath();
	}
}
