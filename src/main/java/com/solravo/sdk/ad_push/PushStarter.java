/*
 * Packs the app id, sign key, app version and dev flag into an ACTION_START intent for
 * PushService, which reads them back under the same extra keys.
 */
package com.solravo.sdk.ad_push;

import android.content.Context;
import android.content.Intent;

import com.solravo.sdk.ads.Constants;
import com.solravo.sdk.util.Logger;

public class PushStarter {

	// 开始service
	public static void startPush(Context context, long appId, String signKey, String appVersion, boolean devMode) {
		// A null context throws instead of starting anything.
		if (context == null) {
			throw new IllegalArgumentException("context can not be null!");
		}
		Logger.info("push start...");
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(Constants.ACTION_START);
		intent.putExtra("app_id", appId);
		intent.putExtra("sign_key", signKey);
		intent.putExtra("app_version", appVersion);
		intent.putExtra("dev_mode", devMode);
		context.startService(intent);
	}

}
