/*
 * Builds, without sending, every request the SDK makes to its ad server. Init is signed and goes
 * to a stored or default base URL. Ad, push and report requests reuse the app id, user id and
 * session id that AdManager holds from init, and the URLs it set. They are only meaningful once
 * init has filled that state. Ad requests differ only by their adtype code and the class the reply
 * maps to. Report requests differ only by their reporttype word. HttpRequestTask sends what these
 * methods build.
 */
package com.solravo.sdk.http;

import android.content.Context;

import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.ads.Constants;
import com.solravo.sdk.model.InitData;
import com.solravo.sdk.model.PushData;
import com.solravo.sdk.open.Advertise;
import com.solravo.sdk.open.AdvertiseItem;
import com.solravo.sdk.util.Md5Utils;
import com.solravo.sdk.util.Preferences;

/**
 * Builds the requests to the ad server: init to the stored ADS_URL or AdManager.baseUrl, ads and
 * pushes to AdManager.adRequestUrl, reports to AdManager.reportUrl.
 */
public class ApiRequests {

    public static HttpRequest<InitData> createInitRequest(Context context, long appId, long userId,
            String appVersion, String signKey) {
        // The stored, encrypted ADS_URL is read first, with AdManager.baseUrl passed as the value
        // to use when none is stored.
        String url = Preferences.getInstance(context).getEncryptedString(Preferences.ADS_URL,
                AdManager.baseUrl);
        // One timestamp goes both into the body and into the signature, so the receiver can
        // rebuild the same string and compare hashes.
        long timestamp = System.currentTimeMillis();
        // The leading "" makes the sign input a string concatenation, not a sum of the two longs.
        // For example, appId 7, userId 0, timestamp 1000 and key "key" hash "701000key". Fields
        // keep insertion order, so the body lists appid, userid, appversion, sdkversion,
        // timestamp, then sign.
        return new HttpRequest<InitData>(url, InitData.class)
                .put(Preferences.APP_ID, appId)
                .put(Preferences.USER_ID, userId)
                .put(Preferences.APP_VERSION, appVersion)
                .put("sdkversion", Constants.VERSION)
                .put("timestamp", timestamp)
                .put("sign", Md5Utils.md5("" + appId + userId + timestamp + signKey));
    }

    /**
     * Every ad request below differs only in the adtype constant it passes. Each maps its reply to
     * Advertise, except the push request.
     */
    public static HttpRequest<Advertise> createBannerRequest(Context context) {
        return createAdRequest(Constants.AD_TYPE_BANNER, Advertise.class);
    }

    public static HttpRequest<Advertise> createCustomRequest(Context context) {
        return createAdRequest(Constants.AD_TYPE_CUSTOM, Advertise.class);
    }

    public static HttpRequest<Advertise> createWeiboRequest(Context context) {
        return createAdRequest(Constants.AD_TYPE_WEIBO, Advertise.class);
    }

    public static HttpRequest<Advertise> createAlbumRequest(Context context) {
        return createAdRequest(Constants.AD_TYPE_PHOTO, Advertise.class);
    }

    public static HttpRequest<Advertise> createInterstitialRequest(Context context) {
        return createAdRequest(Constants.AD_TYPE_POPUP, Advertise.class);
    }

    public static HttpRequest<Advertise> createExitRequest(Context context) {
        return createAdRequest(Constants.AD_TYPE_EXIT, Advertise.class);
    }

    public static HttpRequest<Advertise> createBookstoreRequest(Context context) {
        return createAdRequest(Constants.AD_TYPE_BOOK, Advertise.class);
    }

    /**
     * Push replies map to PushData instead of Advertise, through the same adtype mechanism.
     */
    public static HttpRequest<PushData> createPushRequest(Context context) {
        return createAdRequest(Constants.AD_TYPE_PUSH, PushData.class);
    }

    /**
     * Reports differ only by their reporttype: show, click, download, downloadcomplete, install or
     * activate. Each reply maps to ServerResponse.
     */
    public static HttpRequest<ServerResponse> createShowReportRequest(Context context, AdvertiseItem item) {
        return createReportRequest(item, "show");
    }

    public static HttpRequest<ServerResponse> createClickReportRequest(Context context, AdvertiseItem item) {
        return createReportRequest(item, "click");
    }

    public static HttpRequest<ServerResponse> createDownloadReportRequest(Context context, AdvertiseItem item) {
        return createReportRequest(item, "download");
    }

    public static HttpRequest<ServerResponse> createDownloadCompleteReportRequest(Context context,
            AdvertiseItem item) {
        return createReportRequest(item, "downloadcomplete");
    }

    public static HttpRequest<ServerResponse> createInstallReportRequest(Context context, AdvertiseItem item) {
        return createReportRequest(item, "install");
    }

    public static HttpRequest<ServerResponse> createActivateReportRequest(Context context, AdvertiseItem item) {
        return createReportRequest(item, "activate");
    }

    /**
     * adtype is added after the three session fields, so it is the last field in the posted body.
     */
    private static <T> HttpRequest<T> createAdRequest(int adType, Class<T> responseType) {
        return createSessionRequest(AdManager.adRequestUrl, responseType).put("adtype", adType);
    }

    /**
     * The body becomes appid, userid, sessionid, adid, reporttype in that order, for example
     * "...&adid=1001&reporttype=click". A null item throws here, before any request exists.
     */
    private static HttpRequest<ServerResponse> createReportRequest(AdvertiseItem item, String kind) {
        return createSessionRequest(AdManager.reportUrl, ServerResponse.class)
                .put("adid", item.getId())
                .put("reporttype", kind);
    }

    /**
     * Requests after init carry the app id, user id and session id that init gave.
     */
    private static <T> HttpRequest<T> createSessionRequest(String url, Class<T> responseType) {
        // Init data is read when the request is built, not when it is sent. A request built before
        // init finishes carries the values held at that moment.
        InitData initData = AdManager.getInitData();
        return new HttpRequest<T>(url, responseType)
                .put(Preferences.APP_ID, initData.getAppId())
                .put(Preferences.USER_ID, initData.getUserId())
                .put(Preferences.SESSION_ID, initData.getSessionId());
    }
}
