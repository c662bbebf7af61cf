/*
 * Coordinates ad app downloads for the whole process. If the app is already installed, it launches
 * it; otherwise it downloads directly or opens a detail screen, depending on network type. Each
 * distinct URL gets one DownloadTask, and requests are indexed by URL, by a random int reference
 * and by package name. onDownloadEvent updates a notification, drops finished, stopped or failed
 * requests and opens the installer on completion. A package-added receiver then reports install
 * and activation. getInstance must run first, because it sets the static context.
 */
package com.solravo.sdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.RemoteViews;

import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.ads.Constants;
import com.solravo.sdk.ads2.AdDetailLauncher;
import com.solravo.sdk.util.AppUtils;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.Md5Utils;
import com.solravo.sdk.util.NetworkTypes;
import com.solravo.sdk.util.StorageUtils;
import com.solravo.sdk.open.AdvertiseCode;
import com.solravo.sdk.open.AdvertiseItem;
import com.solravo.sdk.open.CallbackListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadManager implements DownloadEventListener {

    /**
     * Guards both creating the singleton and enqueue, so two callers asking for the same URL at
     * once end up sharing one task.
     */
    private static final Lock lock = new ReentrantLock();
    private static DownloadManager instance;
    private InstallReceiver installReceiver;
    private NotificationManager notificationManager;
    private Map<String, DownloadRequest> requestsByUrl;
    /**
     * Static and filled by enqueue. The install receiver removes an entry when that package is
     * installed, so each entry is reported only once.
     */
    private static Map<String, AdvertiseItem> itemsByPackage;
    /**
     * Lets onDownloadEvent map an event's reference back to its request. Events whose reference is
     * no longer present are ignored.
     */
    private Map<Integer, DownloadRequest> requestsByReference;

    private Map<Integer, Notification> notifications;
    private Map<Integer, DownloadTask> tasks;
    /**
     * Replaced on every later getInstance call, so it holds the context of the most recent caller.
     */
    private static Context context;
    private int progressLayoutId;
    private int progressBarId;
    private int progressPercentId;

    /**
     * Constructor
     */
    private DownloadManager(Context ctx) {
        context = ctx;
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up a framework progress layout and its views by name. getIdentifier returns 0 when
        // the layout is missing, and in that case START shows no notification.
        progressLayoutId = ctx.getResources().getIdentifier("alert_dialog_progress", "layout", "android");
        progressBarId = ctx.getResources().getIdentifier("progress", "id", "android");
        progressPercentId = ctx.getResources().getIdentifier("progress_percent", "id", "android");
        requestsByUrl = new ConcurrentHashMap<String, DownloadRequest>();
        itemsByPackage = new ConcurrentHashMap<String, AdvertiseItem>();
        requestsByReference = new ConcurrentHashMap<Integer, DownloadRequest>();
        notifications = new ConcurrentHashMap<Integer, Notification>();
        tasks = new ConcurrentHashMap<Integer, DownloadTask>();
        installReceiver = new InstallReceiver();
        // Package broadcasts carry a package: data URI. Without the scheme the filter would match
        // none of them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // Registered on the application context, which is also where destroy unregisters it.
        context.getApplicationContext().registerReceiver(installReceiver, filter);
    }

    /**
     * Destroy Object
     */
    public static void destroy() {
        // After this the instance is null, so the next getInstance builds a new manager with empty
        // maps and a fresh receiver.
        if (instance != null) {
            context.getApplicationContext().unregisterReceiver(instance.installReceiver);
        }
        instance = null;
    }

    /**
     * Create and/or get the exist DownloadManager instance
     *
     * @return instance
     */
    public static DownloadManager getInstance(Context ctx) {
        try {
            lock.lock();
            if (instance == null) {
            	Logger.info("=====>DownloadManager new instance!...");
                instance = new DownloadManager(ctx);
            } else {
            	// An existing instance keeps its maps and tasks and only takes the new context.
            	context = ctx;
            }
        } finally {
            lock.unlock();
        }
        return instance;
    }

    /**
     * The result depends on the case. A null request returns 0. A URL already queued returns the
     * existing request's reference. A new download returns a fresh random reference once its task
     * has started. If setup threw, it returns -1.
     */
    public int enqueue(DownloadRequest request) {
        if (request == null) {
            return 0;
        }
        try {
            lock.lock();
            DownloadRequest existing = requestsByUrl.get(request.getUrl());
            if (existing == null) {
                // Math.random() is in [0,1), so the reference runs from 0 to Integer.MAX_VALUE -
                // 1; for example, 0.5 gives 1073741823.
                int reference = (int) (Math.random() * Integer.MAX_VALUE);
                request.setReference(reference);
                if (request.getTargetFile() == null) {
                    // The default target is <storage dir>/apk_download/<md5 of URL>.apk. The same
                    // URL therefore always maps to the same file, which lets a later request
                    // resume from the bytes already written there.
                    File dir = new File(StorageUtils.getStorageDir(context), Constants.APK_DOWNLOAD_DIR);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    if (dir.exists()) {
                    	Logger.info("===>apk dir success ===> dir = " + dir.getPath());
                    } else {
                    	Logger.info("===>apk dir failed");
                    }
                    
                    String targetFile = dir.getAbsolutePath() + File.separator + Md5Utils.md5(request.getUrl()) + ".apk";
                    request.setTargetFile(targetFile);
                }
                // All three maps are filled before the task starts, so even its first START event
                // finds the request by reference.
                requestsByUrl.put(request.getUrl(), request);
                itemsByPackage.put(request.getItem().getAppPackageName(), request.getItem());
                requestsByReference.put(request.getReference(), request);
                AdManager.reportDownload(context, request.getItem());
                DownloadTask task = new DownloadTask(this);
                tasks.put(reference, task);
                task.execute(new DownloadRequest[] { request });
                return reference;
            } else {
                return existing.getReference();
            }
        } catch (Exception e) {
            Logger.info("===>enqueue failed: " + e);
            // No half-made entry may stay behind for a later request of the same item.
            requestsByUrl.values().remove(request);
            requestsByReference.values().remove(request);
            tasks.remove(request.getReference());
            return -1;
        } finally {
            lock.unlock();
        }
    }

    // 判断应用是否安装如果安装就启动该应用
    private boolean launchIfInstalled(AdvertiseItem item) {
        // Returns true whenever the package is installed, even when no launch happens, so callers
        // skip the download in either case.
        if (AppUtils.isPackageInstalled(context, item.getAppPackageName())) {
        	final PackageManager packageManager = context.getPackageManager();//获取packagemanager
    		//获取要打开应用程序的intent
    		Intent launchIntent = packageManager.getLaunchIntentForPackage(item.getAppPackageName());
    		// An app without a launcher activity counts as installed but is not started.
    		if (launchIntent != null) {
    			// NEW_TASK is required because the context may not be an Activity.
    			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(launchIntent);
    		}
            return true;
        }
        return false;
    }
    
    // 判断网络并下载
    private int startDownloadWithNetCheck(AdvertiseItem item, String target, boolean inService, CallbackListener callbackListener) {
		// Only network type 3 enqueues at once. Any other type passes the item, target and
		// callback to AdDetailLauncher and returns 0, meaning no reference was created.
		int netType = NetworkTypes.getNetworkType(context);
		Logger.info("================>download......net type = " + netType);
		if (netType == 3) {
			if (callbackListener != null) {
				callbackListener.callback(
						AdvertiseCode.ADVERTISE_CREATE_REQUEST,
						"DownloadManager create download request");
			}
			// A null target lets enqueue choose the default path under the storage directory.
			if (target == null) {
				return enqueue(new DownloadRequest(item));
			}
			return enqueue(new DownloadRequest(item, target));
		} else {
			AdDetailLauncher.launch(context, item, target, inService,
					callbackListener);
			return 0;
		}
	}
    
    // 判断应用是否安装以及是否检查网络然后执行下载
    public int downloadItem(AdvertiseItem item, String target, boolean isAutoDownload, CallbackListener callbackListener) {
		if (launchIfInstalled(item)) {// 判断应用是否安装
			if (callbackListener != null) {
				callbackListener.callback(AdvertiseCode.ADVERTISE_APP_EXIST,
						"DownloadManager app install!");
			}
			return 0;
		}
		if (isAutoDownload) {
			return startDownloadWithNetCheck(item, target, false,callbackListener);
		} else {
			if (callbackListener != null) {
				callbackListener.callback(
						AdvertiseCode.ADVERTISE_CREATE_REQUEST,
						"DownloadManager create download request!");
			}
			Logger.info("=================>直接下载");
			if (target == null) {
				return enqueue(new DownloadRequest(item));
			}
			return enqueue(new DownloadRequest(item, target));
		}
	}

    /**
     * This method and the next two differ only in the target path and inService flag they pass on.
     * All three pass a null callback.
     */
    public int downloadItemDefault( final AdvertiseItem item) {
        if (launchIfInstalled(item)) {
            return 0;
        }
        return startDownloadWithNetCheck(item, null, false,null);// 判网络并下载
    }
    public int downloadItemInService( final AdvertiseItem item, boolean inService) {
        if (launchIfInstalled(item)) {
            return 0;
        }
        return startDownloadWithNetCheck(item, null, inService,null);
    }
    
    public int downloadItemToFile(final AdvertiseItem item, String filePath) {
        if (launchIfInstalled(item)) {
            return 0;
        }
        return startDownloadWithNetCheck(item, filePath, false,null);
    }
    /**
     * Unknown references are ignored, and so are finished ones, because their tasks have already
     * been removed from tasks.
     */
    public void pause(int reference) {
        DownloadTask task = tasks.get(reference);
        if (task != null) {
            task.pause();
        }
    }

    public void resume(int reference) {
        DownloadTask task = tasks.get(reference);
        if (task != null) {
            task.resume();
        }
    }

    /**
     * Only flags the task. The maps are cleared when its STOP event comes back through
     * onDownloadEvent.
     */
    public void cancel(int reference) {
        DownloadTask task = tasks.get(reference);
        if (task != null) {
            task.stop();
        }
    }
    
    @Override
    public void onDownloadEvent(DownloadEvent event) {
        // Events for a reference already removed are dropped, so a late event after STOP, ERROR or
        // COMPLETE does nothing.
        DownloadRequest request = requestsByReference.get(event.getReference());
        if (request != null) {
            switch (event.getState()) {
                case START:
                	Logger.info("=====================>开始下载....");
                    // A notification exists only when the layout was found. DOWNLOADING and ERROR
                    // look it up and skip the update when it is missing.
                    if (progressLayoutId != 0) {
                        Notification notification = new Notification(android.R.drawable.stat_sys_download, "开始下载" + request.getName(), System.currentTimeMillis());
                        notification.contentView = new RemoteViews(context.getPackageName(), progressLayoutId);
                        notification.contentView.setTextViewText(progressPercentId, request.getName() + "开始下载...");
                        notification.contentView.setProgressBar(progressBarId, 100, 0, false);
                        notificationManager.notify(request.getReference(), notification);
                        notifications.put(request.getReference(), notification);
                    }
                    break;
                case PAUSE:
                	Logger.info("=====================>暂停下载....");
                    break;
                case STOP:
                	Logger.info("=====================>停止下载....");
                    // STOP releases every index so the same URL can be enqueued again. The partial
                    // file is left on disk for a later resume.
                    requestsByUrl.remove(request.getUrl());
                    tasks.remove(request.getReference());
                    requestsByReference.remove(request.getReference());
                    notifications.remove(request.getReference());
                    notificationManager.cancel(request.getReference());
                    break;
                case DOWNLOADING:
                	Logger.info("=====================>下载中....");
                    Notification notification = notifications.get(request.getReference());
                    if (notification != null) {
                        // For example, progress 42 shows the name followed by "下载中...42%" and
                        // fills the bar to 42 of 100.
                        notification.contentView.setTextViewText(progressPercentId, request.getName() + "下载中..." + event.getProgress() + "%");
                        notification.contentView.setProgressBar(progressBarId, 100, event.getProgress(), false);
                        notificationManager.notify(request.getReference(), notification);
                    }
                    break;
                case ERROR:
                	Logger.info("=====================>下载出错....");
                    requestsByUrl.remove(request.getUrl());
                    tasks.remove(request.getReference());
                    requestsByReference.remove(request.getReference());
                    // ERROR leaves the notification up with an error text and sets
                    // FLAG_AUTO_CANCEL so it clears when tapped. STOP and COMPLETE cancel the
                    // notification instead.
                    notification = notifications.remove(request.getReference());
                    if (notification != null) {
                        notification.contentView.setTextViewText(progressPercentId, "下载" + request.getName() + "发生错误！");
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(request.getReference(), notification);
                    }
                    break;
                case COMPLETE:
                	Logger.info("=====================>下载完成....");
                    // After reporting and clearing the indexes, hands the file to the system
                    // package installer. The package stays in itemsByPackage until its install
                    // broadcast arrives.
                    AdManager.reportDownloadFinished(context, request.getItem());
                    requestsByUrl.remove(request.getUrl());
                    requestsByReference.remove(request.getReference());
                    tasks.remove(request.getReference());
                    notifications.remove(request.getReference());
                    notificationManager.cancel(request.getReference());
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    Logger.info("===>install apk ........  targetFile = " + request.getTargetFile());
                    intent.setDataAndType(Uri.fromFile(new File(request.getTargetFile())), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private class InstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri uri = intent.getData();
            // For a data URI of the form package:<name>, the scheme-specific part is the bare
            // package name. That is the key enqueue stored from getAppPackageName.
            String pkgname = uri.getEncodedSchemeSpecificPart();   
            Logger.info("===============>Install receiver---pkgname = " + pkgname);
            // The entry is removed rather than read, so a second broadcast for the same package
            // finds nothing to report.
            AdvertiseItem item = itemsByPackage.remove(pkgname);
            if (item != null) {
                AdManager.reportInstall(context, item);
                if (intent != null) {
                    AppUtils.launchApp(context, pkgname);
                    AdManager.reportActivate(context, item);
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        context.unregisterReceiver(installReceiver);
        super.finalize();
    }
}
