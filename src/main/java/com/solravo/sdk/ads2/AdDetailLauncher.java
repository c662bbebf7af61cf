/*
 * Opens the download confirmation screen for one ad item and keeps, in one static field, the
 * listener that screen reports back to. Each launch replaces that listener, so the screen always
 * reaches the listener from the latest launch.
 */
package com.solravo.sdk.ads2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solravo.sdk.activity.DetailActivity;
import com.solravo.sdk.open.AdvertiseItem;
import com.solravo.sdk.open.CallbackListener;

/**
 * Opens DetailActivity so the user confirms a download; keeps the listener that it reports to.
 */
public class AdDetailLauncher {
	/**
	 * Shared across all launches. getCallbackListener returns whatever the last launch stored,
	 * which may be null.
	 */
	private static CallbackListener callbackListener;

	public static CallbackListener getCallbackListener() {
		return callbackListener;
	}

	public static void launch(Context context, AdvertiseItem item, String targetFile, boolean inService,
			CallbackListener listener) {
		callbackListener = listener;
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("item", item);
		// The screen is told to expect 2 parameters when a target file is given and 1 when only
		// the item is sent. For example, a null targetFile gives paramsCount 1.
		intent.putExtra("paramsCount", targetFile != null ? 2 : 1);
		intent.putExtra("targetFile", targetFile);
		// Starting an activity from a non-Activity context, such as a service or the application,
		// needs FLAG_ACTIVITY_NEW_TASK. The flag is added in that case, and also whenever the
		// caller says it runs in a service.
		if (inService || !(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
