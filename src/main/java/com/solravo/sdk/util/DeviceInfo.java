/*
 * Small checks of connectivity and window state, built on NetworkTypes and window flags.
 */
package com.solravo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class DeviceInfo {

	public static boolean isNetworkConnected(Context context) {
		// Type 0 means no connected network, so Wi-Fi and any mobile class all count as connected.
		return NetworkTypes.getNetworkType(context) != 0;
	}

	/**
	 * Whether the activity's window hides the status bar.
	 */
	public static boolean isFullScreen(Activity activity) {
		int flags = activity.getWindow().getAttributes().flags;
		return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}
}
