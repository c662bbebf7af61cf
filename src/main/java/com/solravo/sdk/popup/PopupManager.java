/*
 * Chooses which popup ad to show and starts PopupActivity for it, rotating through the ad list on
 * successive calls. The listener given to each call is stored in a static field that PopupActivity
 * reads, so every call replaces the listener used by the popup it opens. showPopup uses the ad
 * AdManager returns synchronously, while showFetchedPopup waits for AdManager to deliver data
 * through a callback; both pick items the same way. showItem waits for the ad image to load and
 * launches only if the host activity is still on top.
 */
package com.solravo.sdk.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.solravo.sdk.activity.PopupActivity;
import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.resource.ImageLoader;
import com.solravo.sdk.resource.ResourceAsync.ImageLoadListener;
import com.solravo.sdk.open.Advertise;
import com.solravo.sdk.open.AdvertiseCode;
import com.solravo.sdk.open.AdvertiseDataListener;
import com.solravo.sdk.open.AdvertiseItem;
import com.solravo.sdk.open.CallbackListener;
import com.solravo.sdk.util.AppUtils;
import com.solravo.sdk.util.DeviceInfo;
import com.solravo.sdk.util.Logger;

public class PopupManager {
	private static CallbackListener callbackListener;
	/**
	 * Round-robin position shared by both show paths; it grows by one for each item handed to
	 * showItem.
	 */
	private static int currentIndex = 0;
	
	public static CallbackListener getCallbackListener() {
		return callbackListener;
	}
	
	public static void show(Activity activity, CallbackListener listener) {
		showPopup(activity, listener);
	}
	
	public static void showPopup(final Activity activity, final CallbackListener listener) {
		Logger.info("=========>插屏 currentIndex = " + currentIndex);
		callbackListener = listener;
		Advertise advertise = AdManager.getPopupAd(activity);
		if (advertise != null && advertise.getItems() != null && advertise.getItems().size() > 0) {
			// Wraps the index when it has passed the end, for example when the list shrank. With 3
			// items and currentIndex 5, 5 % 3 = 2 shows the third item, the index becomes 3, and
			// the next call wraps it to 0.
			if (currentIndex >= advertise.getItems().size()) {
				currentIndex %= advertise.getItems().size();
			}
			Logger.info("=========>插屏 totle size = " + advertise.getItems().size());
			Logger.info("=========>插屏 currentIndex = " + currentIndex);
			showItem(activity, advertise.getItems().get(currentIndex));
			currentIndex++;
		} else {
			// A null ad or an empty item list reports ADVERTISE_OTHER instead of showing anything.
			if (callbackListener != null) {
				callbackListener.callback(AdvertiseCode.ADVERTISE_OTHER, "Popup ads item error!");
			}
		}
	}
	
	public static void showFetchedPopup(final Activity activity, final CallbackListener listener) {
		Logger.info("=========>插屏 currentIndex = " + currentIndex);
		callbackListener = listener;
		AdManager.loadPopup(activity, new AdvertiseDataListener() {
			@Override
			public void onData(Advertise advertise) {
				if (advertise != null && advertise.getItems() != null && advertise.getItems().size() > 0) {
					if (currentIndex >= advertise.getItems().size()) {
						currentIndex %= advertise.getItems().size();
					}
					Logger.info("=========>插屏 totle size = " + advertise.getItems().size());
					Logger.info("=========>插屏 currentIndex = " + currentIndex);
					showItem(activity, advertise.getItems().get(currentIndex));
					currentIndex++;
				} else {
					if (callbackListener != null) {
						callbackListener.callback(AdvertiseCode.ADVERTISE_OTHER, "Popup ads item error!");
					}
				}
			}
		});
	}
	
	private static void showItem(final Activity activity, final AdvertiseItem item) {
		ImageLoader.loadBitmap(activity, item.getId() + "", item.getImageUrl(),  new ImageLoadListener() {
			@Override
			public void onLoad(String uid, String url, Bitmap bitmap) {
				// The image load can finish after the user has left the host screen; in that case
				// no popup starts and the listener gets an error code.
				if (AppUtils.isTopActivity(activity)) {
					Intent intent = new Intent(activity, PopupActivity.class);
					intent.putExtra("item", item);
					// The host's fullscreen state is passed on so the popup window matches it.
					intent.putExtra("fullscreen", DeviceInfo.isFullScreen(activity));
					activity.startActivity(intent);
				} else {
					Logger.info("=========>插屏: 界面已失效");
					if (callbackListener != null) {
						callbackListener.callback(AdvertiseCode.ADVERTISE_OTHER, "Popup activity error!");
					}
				}
			}
		});
	}
}
