/*
 * Sorts the active network into one of four speed classes, read from ConnectivityManager.
 */
package com.solravo.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTypes {

	/**
	 * 0 no network, 1 2G, 2 3G or faster mobile, 3 Wi-Fi.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Wi-Fi is checked before the subtype, which only distinguishes mobile generations.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 3;
		}
		// The five listed subtypes give 1. Any other subtype gives 2, including an unknown one or
		// one from a type other than Wi-Fi.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 1;
		default:
			return 2;
		}
	}
}
