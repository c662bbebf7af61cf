/*
 * Runs in the background to show ad notifications and to start the downloads they lead to. A start
 * action initializes the ad SDK, retrying on failure, and then calls pushAds if push ads are
 * enabled. pushAds throttles by the stored interval, requests a push and posts it as a
 * notification. Tapping the notification sends this service a download action, which reports the
 * click and passes the item to DownloadManager. onCreate registers a repeating alarm that re-sends
 * the start action, and a null push cancels that alarm and stops the service.
 */
package com.solravo.sdk.ad_push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.ads.Constants;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.resource.ImageLoader;
import com.solravo.sdk.resource.ResourceAsync.ImageLoadListener;
import com.solravo.sdk.open.AdvertiseItem;
import com.solravo.sdk.model.PushData;
import com.solravo.sdk.model.PushListener;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.Preferences;

public class PushService extends Service {

	/**
	 * Static and overwritten by each start intent, and pushAds reads it to choose a 5-minute
	 * rather than 60-minute default interval.
	 */
	private static boolean devMode = false;

	// 推送重试间隔 1分钟 2分钟 5分钟 10分钟 30分钟
	private static final int[] retryIntervals = new int[] { 1, 2, 5, 10, 30 };

	// 最多重试次数
	private static final int maxRetries = 5;

	// 当前重试次数
	private static int retryCount = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound, so there is no binder.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 准备缓存目录
		AdManager.prepareCacheDir(this);

		// onCreate runs each time the system creates the service, so the alarm is registered again
		// each time, replacing the previous one.
		Logger.infoWithTag("PushService", "=============>PushService onCreate......");

		// 启动闹铃,定时启动服务
		startAlarmManager(this);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// A null intent, or one with neither action, does nothing and falls through to the default
		// return.
		if (intent != null) {
			if (Constants.ACTION_START.equals(intent.getAction())) {
				// 推送初始化
				final long appId = intent.getLongExtra("app_id", 0);
				final String signKey = intent.getStringExtra("sign_key");
				final String appVersion = intent.getStringExtra("app_version");
				// Alarm-fired start intents carry no extras, so they read app id 0, null strings
				// and devMode false.
				devMode = intent.getBooleanExtra("dev_mode", false);

				// 先进行初始化
				final Handler handler = new Handler();
				// The task re-posts itself on failure, so each retry runs the same init call
				// again.
				Runnable initTask = new Runnable() {
					@Override
					public void run() {
						// Keeps a reference to the runnable itself so the listener can post it
						// again or remove it.
						final Runnable thisTask = this;
						AdManager.initWithListener(PushService.this, appId, signKey, appVersion, devMode, new AdManager.InitListener() {
							@Override
							public void onInitResult(boolean success) {
								if (success) {
									Logger.infoWithTag("PushService", "PushService================>init  success");
									// 初始化成功,停止重试
									handler.removeCallbacks(thisTask);
									// 可以开始拉广告了
									if (AdManager.getAdTypeConfig().isOpen(Constants.AD_TYPE_PUSH)) {
										pushAds();
									}
								} else {
									Logger.infoWithTag("PushService", "PushService================>init  failed");
									// With retryCount at 0 the first retry waits 1 × 60 × 1000 =
									// 60000 ms, and the fifth waits 30 minutes; once retryCount
									// reaches 5 no further retry is scheduled.
									if (retryCount < maxRetries) {
										handler.postDelayed(thisTask, retryIntervals[retryCount] * 60 * 1000);
										retryCount++;
									} else {
										// 已到最大重试次数,放弃重试
										handler.removeCallbacks(thisTask);
									}
								}
							}
						});
					}
				};
				// The Handler was created on the thread calling onStartCommand, so the first
				// attempt runs on that looper after this method returns.
				handler.post(initTask);
			} else if (Constants.ACTION_DOWNLOAD.equals(intent.getAction())) {
				// This intent is built by pushAds as the notification's content intent, carrying
				// the push under the "item" extra.
				AdvertiseItem item = (AdvertiseItem) intent.getSerializableExtra("item");
				Logger.info("service download: " + item);
				if (item != null) {
					// 尝试上报点击数据
					AdManager.reportClick(this, item);

					DownloadManager.getInstance(this).downloadItemInService(item, true);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Static and cleared before each request; the notification uses whatever value it holds at the
	 * moment it is built.
	 */
	private static Bitmap logoBitmap;

	/**
	 * Does nothing unless the SDK reports INITIALIZED.
	 */
	private void pushAds() {
		Logger.info("pushAds SDK.State:" + AdManager.initState);
		// 确认SDK已就绪
		if (AdManager.initState == AdManager.InitState.INITIALIZED) {
			Logger.info("SDK ready,get push...");
			// 获取配置信息
			// 获取当前应用上一次推送的时间戳
			Long lastPushTime = Preferences.getInstance(this).getLong(Preferences.LAST_PUSH_TIME, 0L);
			Logger.info("last time push ads=" + lastPushTime);
			// On the first push the interval check is skipped.
			boolean firstPush = lastPushTime == 0;
			if (lastPushTime == 0) {
				// 如果之前没有推送记录则保存当前时间作为之前的推送记录时间
				lastPushTime = System.currentTimeMillis();
				Preferences.getInstance(this).putLong(Preferences.LAST_PUSH_TIME, lastPushTime);
			}

			// Interval in minutes, written from each push response; 0 means nothing stored yet.
			int interval = Preferences.getInstance(this).getInt(Preferences.PUSH_NOTIFY_INTERVAL, 0);
			if (interval == 0) {
				if (devMode) {
					interval = 5;
				} else {
					interval = 60;
				}
			}
			// Example: 60 minutes gives 3600000 − 30000 = 3570000 ms. The alarm period uses the
			// full interval, so a check triggered by the alarm still passes with 30 seconds of
			// slack.
			interval = interval * 60 * 1000 - 30 * 1000;
			Logger.info("pushAds interval=" + interval);
			// Later pushes wait until one interval has passed since the last one.
			if (!firstPush && System.currentTimeMillis() - lastPushTime < interval) {
				Logger.info("还不符合请求推送");
				return;
			}
			logoBitmap = null;
			AdManager.requestPush(this, new PushListener() {
				@Override
				public void onPush(PushData push) {
					if (push != null) {
						// startAlarmManager reads this same key, so the server's interval drives
						// both the throttle and the alarm period.
						Preferences.getInstance(PushService.this).putInt(Preferences.PUSH_NOTIFY_INTERVAL, push.getNotifyInterval());
						Preferences.getInstance(PushService.this).putLong(Preferences.LAST_PUSH_TIME, System.currentTimeMillis());

						// The listener only stores the bitmap; the notification below is built
						// right after this call.
						ImageLoader.loadBitmap(PushService.this, push.getId() + "", push.getAppLogoUrl(), new ImageLoadListener() {
							@Override
							public void onLoad(String id, String url, Bitmap bitmap) {
								logoBitmap = bitmap;
							}
						});
						// 尝试上报展示数据数据
						AdManager.reportView(PushService.this, push);

						// 推送通知
						Notification downNotification = new Notification(android.R.drawable.ic_dialog_email, push.getAppName(), System.currentTimeMillis());
						// The push id serves as both notification id and PendingIntent request
						// code, so different pushes get separate notifications. A repeated id
						// replaces the earlier one, and FLAG_UPDATE_CURRENT refreshes its extras.
						int notifId = push.getId();

						Intent downloadIntent = new Intent(PushService.this, PushService.class);
						downloadIntent.setAction(Constants.ACTION_DOWNLOAD);
						downloadIntent.putExtra("item", push);
						PendingIntent contentIntent = PendingIntent.getService(PushService.this, notifId, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

						downNotification.flags = Notification.FLAG_AUTO_CANCEL;
						downNotification.contentIntent = contentIntent;
						// Build.VERSION.SDK is the API level as a string.
						int sdkVer = Integer.parseInt(Build.VERSION.SDK);
						// API 11 and later use the standard layout with a large icon, except API
						// 15, where largeIcon is left unset.
						if (sdkVer >= Build.VERSION_CODES.HONEYCOMB) {
							if (sdkVer != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								downNotification.largeIcon = logoBitmap;
							}
							downNotification.setLatestEventInfo(PushService.this, push.getAppName(), push.getAppDescribe(), contentIntent);
						} else {
							// 取ID
							int notificationViewId = getResources().getIdentifier("cw_ads_push_view", "layout", getPackageName());
							int imgId = getResources().getIdentifier("cw_ads_push_image", "id", getPackageName());
							int titleId = getResources().getIdentifier("cw_ads_push_title", "id", getPackageName());
							int briefId = getResources().getIdentifier("cw_ads_push_text", "id", getPackageName());
							// Older versions use a custom layout looked up by name in the host
							// app's resources. getIdentifier returns 0 for any name the app does
							// not define.
							RemoteViews contentView = new RemoteViews(getPackageName(), notificationViewId);
							contentView.setTextViewText(titleId, push.getAppName());
							contentView.setTextViewText(briefId, push.getAppDescribe());
							contentView.setImageViewBitmap(imgId, logoBitmap);
							downNotification.contentView = contentView;
						}

						NotificationManager notificationManager = (NotificationManager) PushService.this.getSystemService(Context.NOTIFICATION_SERVICE);
						// A non-null push is shown; a null push falls to the else branch, which
						// stops the alarm and the service.
						notificationManager.notify(notifId, downNotification);
					} else {
						// 停止所有服务和闹铃
						stopAlarm(PushService.this);
					}
				}
			});
		}
	}

	/**
	 * Sets a repeating RTC_WAKEUP alarm whose first fire is one interval from now and which sends
	 * ACTION_START with request code 0. FLAG_CANCEL_CURRENT drops any earlier PendingIntent for
	 * the same intent.
	 */
	private static void startAlarmManager(Context context) {
		Logger.info("startAlarmManager");
		int interval = Preferences.getInstance(context).getInt(Preferences.PUSH_NOTIFY_INTERVAL, 0);
		if (interval == 0) {
			interval = 60;// 默认60分钟1次
		}
		// Example: the default 60 minutes becomes 3600000 ms.
		interval = interval * 60 * 1000;
		Logger.info("alarm interval=" + interval);
		Logger.info("--重新注册闹钟 推送广告");
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(Constants.ACTION_START);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
	}

	// 停止闹铃和自身服务
	public static void stopAlarm(Context context) {
		// Rebuilds the same component, action and request code 0 as startAlarmManager, so
		// alarm.cancel matches the registered PendingIntent.
		Logger.info("stopAlarm and service");
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(Constants.ACTION_START);
		PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarm.cancel(sender);

		// 取消自己
		context.stopService(new Intent(context, PushService.class));
	}
}
