/*
 * Helpers that ask the system about packages and tasks: whether a package is installed, whether an
 * activity is in front, and launching an app by package name.
 */
package com.solravo.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public class AppUtils {

	public static boolean isPackageInstalled(Context context, String packageName) {
		// An empty name returns false without asking PackageManager.
		if (StringUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether the activity is still the top one of the front task.
	 */
	public static boolean isTopActivity(Activity activity) {
		// A finishing activity counts as not on top, even if it is still drawn.
		if (activity.isFinishing()) {
			return false;
		}
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single front task is fetched, and its top activity is the one compared.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		// Only class names are compared, so any instance of the same activity class on top also
		// gives true.
		return top != null && top.getClassName().equals(activity.getClass().getName());
	}

	public static void launchApp(Context context, String packageName) {
		// The launch intent is null when the package has no launcher entry, and then nothing is
		// started.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// The context may not be an Activity, which requires a new task to start one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
