/*
 * Wraps the private SharedPreferences file named cwads as a lazily created singleton, with key
 * constants for the rest of the SDK. Strings can be stored Base64-encoded through
 * putEncryptedString and read back with getEncryptedString. The typed getters take an optional
 * default, and each put commits synchronously.
 */
package com.solravo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solravo.sdk.ads.Constants;

public class Preferences {
	private final static String PREFS_NAME = "cwads";
	public final static String USER_ID = "userid"; // 用户Id

	public final static String APP_ID = "appid";

	public static final String ENCRYPTION_CODE = "encryption_code";

	public final static String SESSION_ID = "sessionid";
	public final static String APP_VERSION = "appversion";
	
	//广告排序权重
	public final static String BANNER_SORT_WEIGHT = "banner_sortweight";	//Banner广告优先级排序权重
	public final static String WINDOW_SORT_WEIGHT = "window_sortweight";	//广告窗优先级排序权重
	public final static String WEIBO_SORT_WEIGHT  = "weibo_sortweight";
	public final static String PUSH_SORT_WEIGHT  = "push_sortweight";	//通知广告权重
	public final static String DIALOG_SORT_WEIGHT  = "dialog_sortweight";
	public final static String EXIT_SORT_WEIGHT = "exit_sortweight";//退出广告权重

	public final static String PUSH_NOTIFY_INTERVAL = "push_notifyinterval"; // 消息通知间隔
	public final static String RESOLUTION = "resolution"; // 分辨率
	public final static String ADS_URL = "ads_url";
	public final static String ADS_TEST = "ads_test";

	public final static String LAST_PUSH_TIME = "last_push_time"; // 上次推送时间
	
	public final static String OPEN_AD_TYPE = "cw_open_ad_type";	//开机广告类型
	public final static String PREPARE_AD_TYPE = "cw_prepare_ad_type";	//提前加载广告类型

	private SharedPreferences preferences;

	/**
	 * Built from the first context passed to getInstance; later contexts are ignored.
	 */
	private static Preferences instance;

	private Preferences(Context ctx) {
		preferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The outer check skips the lock once the instance exists; the inner check stops two threads
	 * from both creating one.
	 */
	public static Preferences getInstance(Context context) {
		if (instance == null) {
			synchronized (Preferences.class) {
				if (instance == null) {
					instance = new Preferences(context);
				}
			}
		}
		return instance;
	}

	public void putEncryptedString(String key, String value) {
		if (!StringUtils.isEmpty(value)) {
			// Null or empty values are stored unencoded; other values are encoded from
			// value.getBytes() in the platform charset.
			value = String.valueOf(Base64Utils.encode(value.getBytes()));
		}
		// commit writes synchronously, and its boolean result is dropped.
		preferences.edit().putString(key, value).commit();
	}

	public String getEncryptedString(String key, String... defValue) {
		// Only the first default counts. With a default, a missing, empty or equal-to-default
		// value returns the default, and so does a decode failure. Without one, a missing or empty
		// value gives "", and a decode failure returns the raw stored string.
		if (defValue.length > 0) {
			String str = preferences.getString(key, defValue[0]);

			if (StringUtils.isEmpty(str) || str.equals(defValue[0])) {
				return defValue[0];
			} else {
				try {
					return new String(Base64Utils.decode(str.toCharArray()), Constants.ENCODING);
				} catch (Exception e) {
					return defValue[0];
				}
			}
		} else {
			String str = preferences.getString(key, "");
			if (StringUtils.isEmpty(str)) {
				return "";
			} else {
				try {
					return new String(Base64Utils.decode(str.toCharArray()), Constants.ENCODING);
				} catch (Exception e) {
					return str;
				}
			}
		}
	}

	/**
	 * value must be non-null; unboxing null throws. The same applies to putInt and putLong.
	 */
	public void putBoolean(String key, Boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * Extra defaults are ignored; with none given, false is the fallback, as 0 is for getInt and
	 * 0L for getLong.
	 */
	public Boolean getBoolean(String key, Boolean... defValue) {
		if (defValue.length > 0) {
			return preferences.getBoolean(key, defValue[0]);
		} else {
			return preferences.getBoolean(key, false);
		}
	}

	public void putInt(String key, Integer value) {
		preferences.edit().putInt(key, value).commit();
	}

	public Integer getInt(String key, Integer... defValue) {
		if (defValue.length > 0) {
			return preferences.getInt(key, defValue[0]);
		} else {
			return preferences.getInt(key, 0);
		}
	}

	public void putLong(String key, Long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public Long getLong(String key, Long... defValue) {
		if (defValue.length > 0) {
			return preferences.getLong(key, defValue[0]);
		} else {
			return preferences.getLong(key, 0L);
		}
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}
}
