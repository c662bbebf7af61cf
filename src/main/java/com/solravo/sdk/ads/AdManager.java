/*
 * Keeps process-wide ad state in static fields: the server's init reply, one cached Advertise and
 * one waiting listener per ad type, and an AdTypeConfig recording which types are open and which
 * are prepared for fetching ahead. init prepares the image cache directory. It then either
 * registers a connectivity receiver when offline or starts a main-thread loop that calls
 * initWithListener and preloadAds until every open, prepared type is cached or four rounds have
 * run. Load and get methods answer from the cache or send a request whose reply drops ads for
 * installed apps, starts image downloads, fills the cache and notifies the listener.
 */
package com.solravo.sdk.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.model.AdTypeConfig;
import com.solravo.sdk.model.InitData;
import com.solravo.sdk.model.PushData;
import com.solravo.sdk.model.PushListener;
import com.solravo.sdk.http.ApiRequests;
import com.solravo.sdk.http.HttpRequestTask;
import com.solravo.sdk.http.ResponseCallback;
import com.solravo.sdk.http.ServerResponse;
import com.solravo.sdk.resource.ImageLoader;
import com.solravo.sdk.open.Advertise;
import com.solravo.sdk.open.AdvertiseDataListener;
import com.solravo.sdk.open.AdvertiseItem;
import com.solravo.sdk.util.AppUtils;
import com.solravo.sdk.util.CacheUtils;
import com.solravo.sdk.util.DeviceInfo;
import com.solravo.sdk.util.FileLogger;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.NetworkTypes;
import com.solravo.sdk.util.Preferences;
import com.solravo.sdk.util.StorageUtils;
import com.solravo.sdk.util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Description:广告管理器
 */
public class AdManager {
    private static final String TAG = AdManager.class.getSimpleName();
    /**
     * Moves from NOT_INITIALIZED to INITIALIZING when initWithListener sends its request. It then
     * becomes INITIALIZED on an OK response, or goes back to NOT_INITIALIZED otherwise. Every
     * loader checks it before touching adTypeConfig or the caches.
     */
    public static InitState initState = InitState.NOT_INITIALIZED;
    /**
     * Description: 测试环境
     */
    public static Environment environment = Environment.TEST_ENVIRONMENT;
    /**
     * Set by initWithListener from devMode and environment before the init request is sent.
     */
    public static String baseUrl;
    /**
     * Copied from a successful init response; it stays null until then.
     */
    public static String adRequestUrl;
    /**
     * Empty until a successful init. Every report method returns without sending while it is
     * empty, so events raised before init are dropped.
     */
    public static String reportUrl;
    /**
     * Static copies shared by init, initWithListener and NetworkReceiver, so the receiver can
     * replay init with the same values once the device goes online.
     */
    private static long appId;
    private static String signKey;
    private static String appVersion;
    private static boolean devMode;

    /**
     * Non-null only after an OK init response; getInitData hides the null from callers.
     */
    private static InitData initData = null;
    //banner广告缓存数据
    private static Advertise bannerAd;
    //插屏广告缓存数据
    private static Advertise popupAd;
    //退出广告缓存数据
    private static Advertise exitAd;
    //书库广告缓存数据
    private static Advertise bookAd;
    //自定义广告缓存数据
    private static Advertise customAd;
    //动态相册广告缓存数据
    private static Advertise photoAd;
    //微博广告缓存数据
    private static Advertise weiboAd;
    //网络状态广播接收器
    private static NetworkReceiver networkReceiver;
    /**
     * Delays in minutes between retry rounds in init. The Runnable multiplies each by 60 * 1000,
     * so index 2 gives 5 * 60 * 1000 = 300000 ms.
     */
    private static final int[] requestIntervals = {1, 2, 5, 10}; //1min,2min,5min,10min
    /**
     * Equal to the length of requestIntervals. The check requestIndex < maxRequestCount runs
     * before each array lookup, so the index never passes the end.
     */
    private static final int maxRequestCount = 4;
    /**
     * Counts rounds of the current init loop. init sets it back to 0 before posting, so a replayed
     * init starts a full new schedule; reset does not touch it.
     */
    private static int requestIndex = 0;
    /**
     * Null before the first loadAdTypeConfig and again after reset. setAdTypeState rebuilds it
     * from the persisted type strings when a loader runs first.
     */
    private static AdTypeConfig adTypeConfig = null;

    /**
     * Each style is 0 until the matching fetch succeeds: photo enter style from loadPhotoData, and
     * exit and popup border styles from loadExitAdData and loadPopupData. Each later OK reply
     * overwrites it.
     */
    private static int photoEnterStyle = 0;
    private static int exitBorderStyle = 0;
    private static int popupBorderStyle = 0;

    /**
     * Description: 获取相册广告进入样式
     *
     * @return int
     */
    public static int getPhotoEnterStyle() {
        return photoEnterStyle;
    }

    /**
     * Description: 获取退屏广告边框样式
     *
     * @return int
     */
    public static int getExitBorderStyle() {
        return exitBorderStyle;
    }

    /**
     * Description: 获取插屏广告边框样式
     *
     * @return int
     */
    public static int getPopupBorderStyle() {
        return popupBorderStyle;
    }

    /**
     * Description: 获取广告类型配置
     *
     * @return AdTypeConfig
     */
    public static AdTypeConfig getAdTypeConfig() {
        // May return null before init or after reset.
        return adTypeConfig;
    }

    /**
     * Description: 初始化SDK广告类型配置
     *
     * @param openAdTypes     配置的广告类型
     * @param preparedAdTypes 需要预加载的广告类型
     */
    private static void loadAdTypeConfig(String openAdTypes, String preparedAdTypes) {
        Logger.info("===>ad types = " + openAdTypes);
        Logger.info("===>ad prepare states = " + preparedAdTypes);

        // The config is only created when none exists, so flags set by earlier calls or by
        // setAdTypeState survive. This method only ever switches flags on; reset clears them by
        // dropping the object.
        if (adTypeConfig == null) {
            adTypeConfig = new AdTypeConfig(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        }

        // The prepared list is applied only when the open list is non-empty. init's call with two
        // nulls therefore just makes sure a default config exists.
        if (!TextUtils.isEmpty(openAdTypes)) {
            // Types arrive as a pipe-separated list of integers; for example "3|5" splits into "3"
            // and "5" and marks both open. The pipe is escaped because split takes a regex. A
            // non-integer token makes Integer.valueOf throw NumberFormatException, and so does the
            // empty token in "3||5".
            for (String typeStr : openAdTypes.split("\\|")) {
                final Integer type = Integer.valueOf(typeStr);
                adTypeConfig.setOpen(type, true);
            }
            if (!TextUtils.isEmpty(preparedAdTypes)) {
                for (String typeStr : preparedAdTypes.split("\\|")) {
                    final Integer type = Integer.valueOf(typeStr);
                    adTypeConfig.setPrepared(type, true);
                }
            }
        }
    }

    /**
     * Description:判断是否还需要请求广告数据（未初始化或仍有需预加载的广告类型没有缓存数据时返回true，
     * 所有需预加载的广告类型都已缓存数据时返回false）
     */
    private static boolean isAdDataMissing() {
        // Before a successful init there is nothing to compare, so data counts as missing and the
        // retry loop keeps going.
        if (initState != InitState.INITIALIZED || initData == null) {
            return true;
        }
        //判断banner广告
        if ((bannerAd != null || !adTypeConfig.isOpen(Constants.AD_TYPE_BANNER) ||
                !adTypeConfig.isPrepared(Constants.AD_TYPE_BANNER)) &&
                //判断插屏广告
                (popupAd != null || !adTypeConfig.isOpen(Constants.AD_TYPE_POPUP) ||
                        !adTypeConfig.isPrepared(Constants.AD_TYPE_POPUP)) &&
                //判断退出广告
                (exitAd != null || !adTypeConfig.isOpen(Constants.AD_TYPE_EXIT) ||
                        !adTypeConfig.isPrepared(Constants.AD_TYPE_EXIT)) &&
                //判断书库广告
                (bookAd != null || !adTypeConfig.isOpen(Constants.AD_TYPE_BOOK) ||
                        !adTypeConfig.isPrepared(Constants.AD_TYPE_BOOK)) &&
                //判断自定义广告
                (customAd != null || !adTypeConfig.isOpen(Constants.AD_TYPE_CUSTOM) ||
                        !adTypeConfig.isPrepared(Constants.AD_TYPE_CUSTOM)) &&
                //判断微博广告
                (weiboAd != null || !adTypeConfig.isOpen(Constants.AD_TYPE_WEIBO) ||
                        !adTypeConfig.isPrepared(Constants.AD_TYPE_WEIBO)) &&
                //判断动态相册广告
                (photoAd != null || !adTypeConfig.isOpen(Constants.AD_TYPE_PHOTO) ||
                        !adTypeConfig.isPrepared(Constants.AD_TYPE_PHOTO))) {
            // Reached only when, for each of the seven types, either its cache is filled or it is
            // not both open and prepared. A single open, prepared type with an empty cache makes
            // the result true. If no open type has its prepared flag set, nothing is missing and
            // the loop stops at once.
            return false;
        }
        return true;
    }

    //图片缓存文件夹
    private static File cacheDir;

    /**
     * Description: 准备缓存目录
     *
     * @param context Context
     */
    public static void prepareCacheDir(Context context) {
        FileLogger.checkLogEnabled(context);

        /**
         * 创建缓存文件夹
         */
        cacheDir = new File(StorageUtils.getStorageDir(context), Constants.AD_CACHE_DIR);

        // mkdirs reports failure by its return value, so existence is checked again below and only
        // logged. Callers get no error, and cacheDir is set either way.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        if (cacheDir.exists()) {
            Logger.info("=========>图片缓存文件夹准备成功 DIR =" + cacheDir.getPath());
        } else {
            Logger.info("=========>图片缓存文件夹准备失败");
        }
    }

    /**
     * Description: 初始化SDK
     */
    public static void init(final Context context, final long appId, final String signKey, final
    String appVersion, final boolean devMode) {
        // 创建缓存文件夹
        prepareCacheDir(context);

        // Only the codes 0 to 3 are logged; any other value passes silently.
        int networkType = NetworkTypes.getNetworkType(context);
        if (networkType == 0) {
            Logger.info("=================>当前网络不可用");
        } else if (networkType == 1) {
            Logger.info("=================>当前为2G网络");
        } else if (networkType == 2) {
            Logger.info("=================>当前为3G网络");
        } else if (networkType == 3) {
            Logger.info("=================>当前为Wifi网络");
        }

        CacheUtils.trimCacheIfOver(context);

        Logger.info("=====>SDK init!");
        // initWithListener overwrites these again. Storing them here first matters on the offline
        // path, where initWithListener is not reached.
        AdManager.appId = appId;
        AdManager.signKey = signKey;
        AdManager.appVersion = appVersion;
        AdManager.devMode = devMode;
        // Passing nulls only makes sure adTypeConfig is non-null before any loader or preloadAds
        // reads it; no flags change.
        loadAdTypeConfig(null, null);
        // When offline, no request is made. At most one receiver is registered, since a second
        // offline init finds networkReceiver already set, and the method returns without starting
        // the retry loop.
        if (!DeviceInfo.isNetworkConnected(context)) {
            Logger.info("==========>network error!");
            if (networkReceiver == null) {
                networkReceiver = new NetworkReceiver();
                // On the application, which outlives the caller, as DownloadManager's receiver is.
                networkReceiver.registeredContext = context.getApplicationContext();
                // Listens for the platform's connectivity-change broadcast, and onReceive re-runs
                // init once a connection is seen.
                networkReceiver.registeredContext.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
            return;
        }

        // Each online init starts a fresh schedule. A second init while a loop is running starts
        // another Runnable on its own Handler, and both share this counter.
        requestIndex = 0;
        // The Handler is bound to the main looper, so every round, with the init and preload calls
        // it makes, starts on the main thread.
        final Handler handler = new Handler(context.getMainLooper());
        final Runnable requestTask = new Runnable() {
            @Override
            public void run() {
                // 判断是否所有广告的数据都已经缓存成功
                if (!isAdDataMissing()) {
                    Logger.info("======================>get ads data success!!!");
                    // 停止定时器
                    handler.removeCallbacks(this);
                    return;
                }
                Logger.info("=================>requestIndex = " + requestIndex);
                // Worked schedule: rounds run at 0, 1, 3 and 8 minutes after init, and each posts
                // the next using requestIntervals[requestIndex]. The run at 18 minutes finds
                // requestIndex at 4 and stops. Any run stops earlier once isAdDataMissing turns
                // false.
                if (requestIndex < maxRequestCount) {
                    // While init has not succeeded, each round asks for it again. initWithListener
                    // returns at once while a request is in flight, so overlapping rounds send no
                    // second init request.
                    if (initState != InitState.INITIALIZED || initData == null) {
                        Logger.info("==========>SDK init...........");
                        // 重新请求初始化数据
                        initWithListener(context, appId, signKey, appVersion, devMode, new InitListener() {
                            @Override
                            public void onInitResult(boolean isInitialized) {
                                if (isInitialized) {
                                    Logger.info("==========>SDK init successful...........");
                                    // ACTION_SDK_READY is broadcast only on success, before the
                                    // preload starts.
                                    context.sendBroadcast(new Intent(Constants.ACTION_SDK_READY));
                                    // 继续请求广告数据
                                    preloadAds(context);
                                }
                            }
                        });
                    } else {
                        Logger.info("==========>Advertise preparet...........");
                        // 继续请求广告数据
                        preloadAds(context);
                    }
                    Logger.info("======================>times = " + (requestIntervals[requestIndex] *
                            60 *
                            1000));
                    // The next round is posted before requestIndex is bumped, so it uses the
                    // current slot: 1, 2, 5 and then 10 minutes.
                    handler.postDelayed(this, requestIntervals[requestIndex] * 60 * 1000);
                    requestIndex++;
                } else {
                    Logger.info("======================>request count max!!!");
                    // No further round is posted; only a new init call starts another loop.
                    handler.removeCallbacks(this);
                }
            }
        };
        // The first round runs on a later main-loop pass, not inside init.
        handler.post(requestTask);
    }

    /**
     * Description: 初始化SDK
     */
    public static void initWithListener(Context context, long appId, String signKey, String
            appVersion, boolean devMode, InitListener initListener) {
        // When already initialized, the listener is told true and the next check returns. While a
        // request is in flight (INITIALIZING), the call returns without calling the listener at
        // all.
        if (initState == InitState.INITIALIZED) {
            initListener.onInitResult(true);
        }
        if (initState != InitState.NOT_INITIALIZED) {
            return;
        }
        AdManager.appId = appId;
        AdManager.signKey = signKey;
        AdManager.appVersion = appVersion;
        AdManager.devMode = devMode;
        // Set before the request so that callers arriving meanwhile hit the INITIALIZING early
        // return instead of sending a second request.
        initState = InitState.INITIALIZING;

        // With devMode on, the static environment field chooses the development or test address.
        // With devMode off, the production address is used whatever environment holds.
        if (devMode) {
            Logger.info("=========>模式: 调试模式");
            if (AdManager.environment == Environment.DEV_ENVIRONMENT) {
                Logger.info("=========>环境: 开发环境");
                baseUrl = "https://dev.sdk.example/AdvertiseSDK/adversdk";
            } else {
                Logger.info("=========>环境: 测试环境");
                baseUrl = "https://test.sdk.example/AdvertiseSDK/adversdk";
            }
        } else {
            Logger.info("=========>环境: 正式环境");
            baseUrl = "https://sdk.example/adversdk";
        }
        // The stored user id, 0 on first run, is sent with the init request; an OK response
        // replaces it with the server's id.
        final long userId = Preferences.getInstance(context).getLong(Preferences.USER_ID, 0L);
        HttpRequestTask.execute(ApiRequests.createInitRequest(context, appId, userId, appVersion,
                        signKey),
                new ResponseCallback<InitData>() {
                    @Override
                    public void onResponse(InitData initData) {
                        Logger.info("初始化返回数据: " + initData);
                        // A null response and a non-OK status both count as failure. Either puts
                        // the state back to NOT_INITIALIZED, so the next init round can try again.
                        if (initData != null && initData.getStatus() == Constants.STATUS_OK) {
                            Preferences.getInstance(context).putLong(Preferences.USER_ID,
                                    initData.getUserId());
                            // The request values are copied into the response object so that
                            // getInitData callers find them alongside the server fields.
                            initData.setAppId(appId);
                            initData.setAppVersion(appVersion);
                            initData.setSignKey(signKey);
                            AdManager.initData = initData;
                            initState = InitState.INITIALIZED;
                            adRequestUrl = initData.getAdUrl();
                            reportUrl = initData.getReportUrl();
                            Logger.info("===>广告请求地址: " + adRequestUrl);
                            Logger.info("===>上报数据地址: " + reportUrl);
                            // The open list is persisted so setAdTypeState can rebuild
                            // adTypeConfig after reset without a new init.
                            saveOpenAdType(context, AdManager.initData.getOpenAdType());
                            // This prepared list is fixed in code, not read from the response.
                            // savePrepareAdType merges it into the stored list and
                            // loadAdTypeConfig only adds flags, so types the loaders marked
                            // prepared earlier stay prepared.
                            String preparedAdTypes = "6|9";
                            savePrepareAdType(context, preparedAdTypes);
                            loadAdTypeConfig(AdManager.initData.getOpenAdType(), preparedAdTypes);
                            // Once init succeeds, a pending connectivity receiver is no longer
                            // needed. It is removed from the context it was registered on.
                            if (networkReceiver != null) {
                                networkReceiver.registeredContext.unregisterReceiver(networkReceiver);
                                networkReceiver = null;
                            }
                        } else {
                            initState = InitState.NOT_INITIALIZED;
                        }
                        // Called on success and on failure with the final state; a null listener
                        // is allowed here.
                        if (initListener != null) {
                            initListener.onInitResult(initState == InitState.INITIALIZED);
                        }
                    }
                });
    }

    /**
     * Description: 上报广告展示
     */
    public static void reportView(Context context, final AdvertiseItem advertiseItem) {
        // reportUrl is empty until init succeeds. Each report method here sets its item's flag in
        // the callback without inspecting the response.
        if (advertiseItem == null || StringUtils.isEmpty(reportUrl)) {
            return;
        }
        HttpRequestTask.execute(ApiRequests.createShowReportRequest(context, advertiseItem),
                new ResponseCallback<ServerResponse>() {
                    @Override
                    public void onResponse(ServerResponse response) {
                        // Any response that reaches the callback marks the item, whatever its
                        // status.
                        advertiseItem.setViewReported(true);
                        Logger.info(advertiseItem.getAppName() + " view reported.");
                    }
                });

    }

    /**
     * Description: 上报广告点击
     */
    public static void reportClick(Context context, final AdvertiseItem advertiseItem) {
        // Same guard as reportView. The request is built from the item and its reply is handled in
        // the callback.
        if (advertiseItem == null || StringUtils.isEmpty(reportUrl)) {
            return;
        }
        HttpRequestTask.execute(ApiRequests.createClickReportRequest(context, advertiseItem
                ),
                new ResponseCallback<ServerResponse>() {
                    @Override
                    public void onResponse(ServerResponse response) {
                        advertiseItem.setClickReported(true);
                        Logger.info(advertiseItem.getAppName() + " click reported.");
                    }
                });

    }


    /**
     * Description: 上报广告下载
     */
    public static void reportDownload(Context context, final AdvertiseItem advertiseItem) {
        if (advertiseItem == null || StringUtils.isEmpty(reportUrl)) {
            return;
        }
        HttpRequestTask.execute(ApiRequests.createDownloadReportRequest(context, advertiseItem),
                new ResponseCallback<ServerResponse>() {
                    @Override
                    public void onResponse(ServerResponse response) {
                        advertiseItem.setDownloadReported(true);
                        Logger.info(advertiseItem.getAppName() + " download reported.");
                    }
                });

    }

    /**
     * Description: 上报下载完成
     */
    public static void reportDownloadFinished(Context context, final AdvertiseItem advertiseItem) {
        if (advertiseItem == null || StringUtils.isEmpty(reportUrl)) {
            return;
        }
        HttpRequestTask.execute(ApiRequests.createDownloadCompleteReportRequest(context,
                        advertiseItem),
                new ResponseCallback<ServerResponse>() {
                    @Override
                    public void onResponse(ServerResponse response) {
                        advertiseItem.setDownloadReported(true);
                        Logger.info(advertiseItem.getAppName() + " download finished reported.");
                    }
                });

    }

    /**
     * Description: 上报广告安装
     */
    public static void reportInstall(Context context, final AdvertiseItem advertiseItem) {
        if (advertiseItem == null || StringUtils.isEmpty(reportUrl)) {
            return;
        }
        HttpRequestTask.execute(ApiRequests.createInstallReportRequest(context, advertiseItem),
                new ResponseCallback<ServerResponse>() {
                    @Override
                    public void onResponse(ServerResponse response) {
                        advertiseItem.setInstallReported(true);
                        Logger.info(advertiseItem.getAppName() + " install reported.");
                    }
                });

    }

    /**
     * Description: 上报广告激活
     */
    public static void reportActivate(Context context, final AdvertiseItem advertiseItem) {
        if (advertiseItem == null || StringUtils.isEmpty(reportUrl)) {
            return;
        }
        HttpRequestTask.execute(
                ApiRequests.createActivateReportRequest(context, advertiseItem),
                new ResponseCallback<ServerResponse>() {
                    @Override
                    public void onResponse(ServerResponse response) {
                        advertiseItem.setActivateReported(true);
                        Logger.info(advertiseItem.getAppName() + " activate reported.");
                    }
                });
    }

    /**
     * Description: 重置广告数据
     */
    public static void reset() {
        // Clears caches, waiting listeners and the type config, and returns to NOT_INITIALIZED so
        // the next init starts from a fresh server response. Credentials, report addresses,
        // styles, cacheDir and requestIndex are left as they are.
        initData = null;
        bannerAd = null;
        popupAd = null;
        exitAd = null;
        customAd = null;
        photoAd = null;
        bookAd = null;
        weiboAd = null;
        // With adTypeConfig null, the next loader call rebuilds it from the persisted strings
        // through setAdTypeState.
        adTypeConfig = null;
        bannerListener = null;
        popupListener = null;
        photoListener = null;
        customListener = null;
        weiboListener = null;
        bookListener = null;
        // The receiver is unregistered from the context it was registered on before the reference
        // is dropped.
        if (networkReceiver != null) {
            networkReceiver.registeredContext.unregisterReceiver(networkReceiver);
        }
        networkReceiver = null;
        initState = InitState.NOT_INITIALIZED;
        DownloadManager.destroy();
    }

    /**
     * Description: 获取初始化数据
     */
    public static InitData getInitData() {

        // Never returns null. Before init or after reset, each call gets a new empty InitData, so
        // changes made to it are not kept.
        return initData != null ? initData : new InitData();
    }


    /**
     * Description: 加载Banner广告
     */
    public static void loadBanner(Context context, boolean forceReset, AdvertiseDataListener
            listener) {
        // Runs before the state check, so even a call made before init marks banner as prepared
        // and persists that. Banner then joins later preloads and the isAdDataMissing check.
        setAdTypeState(context, Constants.AD_TYPE_BANNER, true);
        if (initState == InitState.INITIALIZED) {
            if (adTypeConfig.isOpen(Constants.AD_TYPE_BANNER)) {
                // forceReset always sends a new request, even with a cache, and the listener waits
                // for it. loadBannerData decides whether that reply reaches it.
                if (forceReset) {
                    bannerListener = listener;
                    loadBannerData(context, true);
                } else if (bannerAd != null) {
                    listener.onData(bannerAd);
                } else {
                    bannerListener = listener;
                    loadBannerData(context, false);
                }
            } else {
                // A closed type is answered at once with null.
                Logger.infoWithTag(TAG, "====>该应用没有下发BANNER广告需求标识！");
                listener.onData(null);
            }
        } else {
            // Before init, the cache is dropped and the listener parked. The next successful fetch
            // of this type answers it, such as the preload started once init succeeds, provided
            // the server opens the type.
            bannerAd = null;
            bannerListener = listener;
        }
    }

    /**
     * Description: 加载Popup插屏广告
     */
    public static void loadPopup(Context context, AdvertiseDataListener listener) {
        setAdTypeState(context, Constants.AD_TYPE_POPUP, true);
        if (initState == InitState.INITIALIZED) {
            if (adTypeConfig.isOpen(Constants.AD_TYPE_POPUP)) {
                if (popupAd != null) {
                    listener.onData(popupAd);
                } else {
                    // Only one popup listener is kept. A second call before the reply replaces the
                    // first, which then never hears back.
                    popupListener = listener;
                    loadPopupData(context, false);
                }
            } else {
                Logger.infoWithTag(TAG, "====>该应用没有下发插屏广告需求标识！");
                listener.onData(null);
            }
        } else {
            popupAd = null;
            popupListener = listener;
        }
    }

    /**
     * Description: 获取插屏广告
     */
    public static Advertise getPopupAd(Context context) {
        // Synchronous form that returns the cached ad or null. A cache miss starts a fetch and
        // still returns null, so a caller gets the ad on a later call once the reply has filled
        // popupAd.
        setAdTypeState(context, Constants.AD_TYPE_POPUP, true);
        if (initState == InitState.INITIALIZED) {
            if (adTypeConfig.isOpen(Constants.AD_TYPE_POPUP)) {
                if (popupAd != null) {
                    return popupAd;
                } else {
                    loadPopupData(context, false);
                }
            } else {
                Logger.infoWithTag(TAG, "====>该应用没有下发插屏广告需求标识！");
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Description: 获取退出广告
     */
    public static Advertise getExitAd(Context context) {
        // Same pattern as getPopupAd. The exit fetch has no listener, so calling this method again
        // is the only way to receive it.
        setAdTypeState(context, Constants.AD_TYPE_EXIT, true);
        if (initState == InitState.INITIALIZED) {
            if (adTypeConfig.isOpen(Constants.AD_TYPE_EXIT)) {
                if (exitAd != null) {
                    return exitAd;
                } else {
                    loadExitAdData(context, false);
                }
            } else {
                Logger.infoWithTag(TAG, "====>该应用没有下发退屏广告需求标识！");
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Description: 获取相册广告
     */
    public static Advertise getPhotoAd(Context context) {
        // Fetches with needImage false and needLogo true, so only logos are downloaded for items
        // fetched this way.
        setAdTypeState(context, Constants.AD_TYPE_PHOTO, true);
        if (initState == InitState.INITIALIZED) {
            if (adTypeConfig.isOpen(Constants.AD_TYPE_PHOTO)) {
                if (photoAd != null) {
                    return photoAd;
                } else {
                    loadPhotoData(context, false, false, true);
                }
            } else {
                Logger.infoWithTag(TAG, "====>该应用没有下发相册广告需求标识！");
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Description: 加载动态相册广告
     */
    public static void loadPhoto(Context context, AdvertiseDataListener listener) {
        setAdTypeState(context, Constants.AD_TYPE_PHOTO, true);
        if (initState == InitState.INITIALIZED) {
            if (adTypeConfig.isOpen(Constants.AD_TYPE_PHOTO)) {
                if (photoAd != null) {
                    listener.onData(photoAd);
                } else {
                    photoListener = listener;
                    // Unlike getPhotoAd, this path downloads both image and logo for each item.
                    loadPhotoData(context, false, true, true);
                }
            } else {
                Logger.infoWithTag(TAG, "====>该应用没有下发相册广告需求标识！");
                listener.onData(null);
            }
        } else {
            photoAd = null;
            photoListener = listener;
        }
    }

    /**
     * Description: 加载自定义广告
     */
    public static void loadCustom(Context context, AdvertiseDataListener listener) {
        setAdTypeState(context, Constants.AD_TYPE_CUSTOM, true);
        if (initState == InitState.INITIALIZED) {
            if (adTypeConfig.isOpen(Constants.AD_TYPE_CUSTOM)) {
                if (customAd != null) {
                    listener.onData(customAd);
                } else {
                    customListener = listener;
                    loadCustomData(context, false);
                }
            } else {
                Logger.infoWithTag(TAG, "====>该应用没有下发自定义广告需求标识！");
                listener.onData(null);
            }
        } else {
            customAd = null;
            customListener = listener;
        }
    }

    /**
     * Description: 加载微博广告
     */
    public static void loadWeibo(Context context, AdvertiseDataListener listener) {
        setAdTypeState(context, Constants.AD_TYPE_WEIBO, true);
        if (initState == InitState.INITIALIZED) {
            if (adTypeConfig.isOpen(Constants.AD_TYPE_WEIBO)) {
                if (weiboAd != null) {
                    listener.onData(weiboAd);
                } else {
                    weiboListener = listener;
                    loadWeiboData(context, false);
                }
            } else {
                Logger.infoWithTag(TAG, "====>该应用没有下发微博广告需求标识！");
                listener.onData(null);
            }
        } else {
            weiboAd = null;
            weiboListener = listener;
        }
    }

    /**
     * Description: 加载书库广告
     */
    public static void loadBook(Context context, AdvertiseDataListener listener) {
        setAdTypeState(context, Constants.AD_TYPE_BOOK, true);
        if (initState == InitState.INITIALIZED) {
            if (adTypeConfig.isOpen(Constants.AD_TYPE_BOOK)) {
                if (bookAd != null) {
                    listener.onData(bookAd);
                } else {
                    bookListener = listener;
                    loadBookData(context, false);
                }
            } else {
                Logger.infoWithTag(TAG, "====>该应用没有下发书库广告需求标识！");
                listener.onData(null);
            }
        } else {
            bookAd = null;
            bookListener = listener;
        }
    }

    /**
     * Description: 获取图片缓存文件夹
     */
    public static File getCacheDir(Context context) {
        // Lazy form of prepareCacheDir. It builds the directory only when none is set yet, and
        // does not check whether mkdirs succeeded, so the returned path may not exist.
        if (cacheDir == null) {

            /**
             * 创建缓存文件夹
             */
            cacheDir = new File(StorageUtils.getStorageDir(context), Constants.AD_CACHE_DIR);

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
        return cacheDir;
    }

    /**
     * Description: 预加载广告数据
     */
    public static void preloadAds(Context context) {
        // Reads adTypeConfig without a null check, so it must run after init or a loader has
        // created the config. A type is fetched only when it is both open and prepared, and each
        // loader skips the request when its cache is already filled.
        if (adTypeConfig.isOpen(Constants.AD_TYPE_BANNER) && adTypeConfig.isPrepared(Constants.AD_TYPE_BANNER)) {
            loadBannerData(context, false);
        }
        if (adTypeConfig.isOpen(Constants.AD_TYPE_CUSTOM) && adTypeConfig.isPrepared(Constants.AD_TYPE_CUSTOM)) {
            loadCustomData(context, false);
        }
        if (adTypeConfig.isOpen(Constants.AD_TYPE_WEIBO) && adTypeConfig.isPrepared(Constants.AD_TYPE_WEIBO)) {
            loadWeiboData(context, false);
        }
        if (adTypeConfig.isOpen(Constants.AD_TYPE_PHOTO) && adTypeConfig.isPrepared(Constants.AD_TYPE_PHOTO)) {
            // The photo preload asks for neither image nor logo, so it downloads no pictures for
            // the items it caches.
            loadPhotoData(context, false, false, false);
        }
        if (adTypeConfig.isOpen(Constants.AD_TYPE_POPUP) && adTypeConfig.isPrepared(Constants.AD_TYPE_POPUP)) {
            loadPopupData(context, false);
        }
        if (adTypeConfig.isOpen(Constants.AD_TYPE_EXIT) && adTypeConfig.isPrepared(Constants.AD_TYPE_EXIT)) {
            loadExitAdData(context, false);
        }
        if (adTypeConfig.isOpen(Constants.AD_TYPE_BOOK) && adTypeConfig.isPrepared(Constants.AD_TYPE_BOOK)) {
            loadBookData(context, false);
        }
    }

    /**
     * Description: 加载banner广告数据
     */
    public static void loadBannerData(final Context context, final boolean forceReset) {
        // The condition reduces to bannerAd == null || forceReset: a cached banner is only
        // refetched when forced.
        if ((bannerAd == null && !forceReset) || forceReset) {
            Logger.info("=================>request banner data!");
            HttpRequestTask.execute(ApiRequests.createBannerRequest(context),
                    new ResponseCallback<Advertise>() {
                        @Override
                        public void onResponse(Advertise ad) {
                            // A failed or non-OK response leaves the cache and the listener
                            // untouched, so the listener keeps waiting.
                            if (ad != null && ad.getStatus() == Constants.STATUS_OK) {
                                Logger.info("banner广告(去重前)：" + ad);
                                Logger.info("banner广告去重前条数：" + ad.getItems().size());
                                // cacheAds removes items for installed apps from ad's own list
                                // before it is cached, so the second count can be lower. For
                                // example, 5 items with 2 installed apps leave 3.
                                cacheAds(context, ad, true, true);
                                Logger.info("banner广告(去重后)：" + ad);
                                Logger.info("banner广告去重后条数：" + ad.getItems().size());
                                // A forced refresh that comes back empty keeps the previous banner
                                // and leaves the listener waiting. An unforced reply is stored
                                // even when empty.
                                if ((forceReset && ad.getItems().size() > 0) || !forceReset) {
                                    bannerAd = ad;
                                    if (bannerListener != null) {
                                        bannerListener.onData(ad);
                                        // Cleared after one delivery so a later reply does not
                                        // call the same listener again.
                                        bannerListener = null;
                                    }
                                }
                            }
                        }
                    });
        } else {
            Logger.info("=================>banner exist!");
            // With a cached banner and no force, no request is made and ACTION_BANNER_READY is
            // broadcast instead.
            context.sendBroadcast(new Intent(Constants.ACTION_BANNER_READY));
        }
    }

    /**
     * Description: 加载自定义广告数据
     */
    public static void loadCustomData(final Context context, final boolean forceReset) {
        if ((customAd == null && !forceReset) || forceReset) {
            //请求自定义广告
            Logger.info("=================>request custom data!");
            HttpRequestTask.execute(ApiRequests.createCustomRequest(context),
                    new ResponseCallback<Advertise>() {
                        @Override
                        public void onResponse(Advertise ad) {
                            if (ad != null && ad.getStatus() == Constants.STATUS_OK) {
                                Logger.info("custom广告(去重前)：" + ad);
                                Logger.info("custom广告去重前条数：" + ad.getItems().size());
                                // Custom, weibo and book fetches download neither image nor logo;
                                // cacheAds here only filters out installed apps.
                                cacheAds(context, ad, false, false);
                                Logger.info("custom广告(去重后)：" + ad);
                                Logger.info("custom广告去重后条数：" + ad.getItems().size());
                                customAd = ad;
                                if (customListener != null) {
                                    customListener.onData(customAd);
                                    customListener = null;
                                }
                            }
                        }
                    });
        } else {
            Logger.info("=================>custom exist!");
            // On a cache hit, a waiting listener receives the cached ad.
            if (customListener != null) {
                customListener.onData(customAd);
            }
        }
    }

    /**
     * Description: 加载微博广告数据
     */
    public static void loadWeiboData(final Context context, final boolean forceReset) {
        if ((weiboAd == null && !forceReset) || forceReset) {
            //请求微博广告
            Logger.info("=================>request weibo data!");
            HttpRequestTask.execute(ApiRequests.createWeiboRequest(context),
                    new ResponseCallback<Advertise>() {
                        @Override
                        public void onResponse(Advertise ad) {
                            if (ad != null && ad.getStatus() == Constants.STATUS_OK) {
                                Logger.info("weibo广告(去重前)：" + ad);
                                Logger.info("weibo广告去重前条数：" + ad.getItems().size());
                                cacheAds(context, ad, false, false);
                                Logger.info("weibo广告(去重后)：" + ad);
                                Logger.info("weibo广告去重后条数：" + ad.getItems().size());
                                weiboAd = ad;
                                if (weiboListener != null) {
                                    weiboListener.onData(weiboAd);
                                    weiboListener = null;
                                }
                            }
                        }
                    });
        } else {
            Logger.info("=================>weibo exist!");
            if (weiboListener != null) {
                weiboListener.onData(weiboAd);
            }
        }
    }

    /**
     * Description: 加载动态相册广告数据
     */
    public static void loadPhotoData(final Context context, final boolean forceReset, final
    boolean needImage, final boolean needLogo) {
        if ((photoAd == null && !forceReset) || forceReset) {
            //请求动态相册广告
            Logger.info("=================>request photo data!");
            // 防止同时多处请求相册广告
            if (!RequestLock.tryLock(Constants.AD_TYPE_PHOTO)) {
                Logger.info("=================>正在请求相册广告");
                return;
            }
            HttpRequestTask.execute(ApiRequests.createAlbumRequest(context),
                    new ResponseCallback<Advertise>() {
                        @Override
                        public void onResponse(Advertise ad) {
                            // 解锁
                            RequestLock.releaseLock(Constants.AD_TYPE_PHOTO);
                            if (ad != null && ad.getStatus() == Constants.STATUS_OK) {
                                // Taken from every OK reply, before the items are filtered.
                                photoEnterStyle = ad.getEnterstyle();
                                Logger.info("photo广告(去重前)：" + ad);
                                Logger.info("photo广告去重前条数：" + ad.getItems().size());
                                cacheAds(context, ad, needImage, needLogo);
                                Logger.info("photo广告(去重后)：" + ad);
                                Logger.info("photo广告去重后条数：" + ad.getItems().size());
                                photoAd = ad;
                                if (photoListener != null) {
                                    photoListener.onData(photoAd);
                                    photoListener = null;
                                }
                            } else if (photoListener != null) {
                                photoListener.onData(null);
                                photoListener = null;
                            }
                        }
                    });
        } else {
            Logger.info("=================>photo exist!");
            context.sendBroadcast(new Intent(Constants.ACTION_BANNER_READY));
        }
    }

    /**
     * Description: 加载插屏广告数据
     */
    public static void loadPopupData(final Context context, final boolean forceReset) {
        if ((popupAd == null && !forceReset) || forceReset) {
            //请求插屏广告
            Logger.info("=================>request popup data!");
            HttpRequestTask.execute(ApiRequests.createInterstitialRequest(context),
                    new ResponseCallback<Advertise>() {
                        @Override
                        public void onResponse(Advertise ad) {
                            if (ad != null && ad.getStatus() == Constants.STATUS_OK) {
                                popupBorderStyle = ad.getBorderstyle();
                                Logger.info("popup广告(去重前)：" + ad);
                                Logger.info("popup广告去重前条数：" + ad.getItems().size());
                                // Popup, like banner, downloads both image and logo for each
                                // remaining item.
                                cacheAds(context, ad, true, true);
                                Logger.info("popup广告(去重后)：" + ad);
                                Logger.info("popup广告去重后条数：" + ad.getItems().size());
                                popupAd = ad;
                                if (popupListener != null) {
                                    popupListener.onData(popupAd);
                                    popupListener = null;
                                }
                            }
                        }
                    });
        } else {
            // A cached popup is left as is; nothing is broadcast or delivered.
            Logger.info("=================>popup exist!");
        }
    }

    /**
     * Description: 加载退屏广告数据
     */
    public static void loadExitAdData(final Context context, final boolean forceReset) {
        if ((exitAd == null && !forceReset) || forceReset) {
            //请求退出广告
            Logger.info("=================>request exitad data!");
            // Uses the same lock scheme as loadPhotoData but keyed by its own type, so photo and
            // exit requests never block each other.
            if (!RequestLock.tryLock(Constants.AD_TYPE_EXIT)) {
                Logger.info("=================>正在请求退出广告");
                return;
            }
            HttpRequestTask.execute(ApiRequests.createExitRequest(context),
                    new ResponseCallback<Advertise>() {
                        @Override
                        public void onResponse(Advertise ad) {
                            // 解锁
                            RequestLock.releaseLock(Constants.AD_TYPE_EXIT);
                            if (ad != null && ad.getStatus() == Constants.STATUS_OK) {
                                exitBorderStyle = ad.getBorderstyle();
                                Logger.info("exitad广告：" + ad);
                                Logger.info("exitad广告条数：" + ad.getItems().size());
                                // Stored without cacheAds, so items for installed apps are kept,
                                // and images and logos are downloaded for all of them.
                                exitAd = ad;
                                cacheAllAdImages(context, exitAd, true, true);
                            }
                        }
                    });
        } else {
            Logger.info("=================>exitad exist!");
        }
    }

    /**
     * Description: 加载书库广告数据
     */
    public static void loadBookData(final Context context, final boolean forceReset) {
        if ((bookAd == null && !forceReset) || forceReset) {
            //请求书库广告
            Logger.info("=================>request book data!");
            HttpRequestTask.execute(ApiRequests.createBookstoreRequest(context),
                    new ResponseCallback<Advertise>() {
                        @Override
                        public void onResponse(Advertise ad) {
                            if (ad != null && ad.getStatus() == Constants.STATUS_OK) {
                                Logger.info("book广告(去重前)：" + ad);
                                Logger.info("book广告去重前条数：" + ad.getItems().size());
                                cacheAds(context, ad, false, false);
                                Logger.info("book广告(去重后)：" + ad);
                                Logger.info("book广告去重后条数：" + ad.getItems().size());
                                bookAd = ad;
                                if (bookListener != null) {
                                    bookListener.onData(bookAd);
                                    bookListener = null;
                                }
                            }
                        }
                    });
        } else {
            Logger.info("=================>book exist!");
            if (bookListener != null) {
                bookListener.onData(bookAd);
            }
        }
    }

    /**
     * Description:  请求推送
     *
     */
    public static void requestPush(final Context context, final PushListener listener)
    {
        // No init check is made here. The listener is called only for a non-null OK reply, so
        // failures give no callback.
        HttpRequestTask.execute(ApiRequests.createPushRequest(context),
                new ResponseCallback<PushData>() {
                    @Override
                    public void onResponse(PushData push) {
                        Logger.info("推送返回数据:" + push);
                        if (push != null && push.getStatus() == Constants.STATUS_OK) {
                            listener.onPush(push);
                        }
                    }
                });

    }


    /**
     * Description: 去掉已安装应用的广告并缓存其余广告的图片
     */
    private static void cacheAds(Context context, Advertise advertise, boolean needImage,
                                 boolean needLogo) {
        // A missing ad or item list is a no-op.
        if (advertise == null || advertise.getItems() == null) {
            return;
        }
        List<AdvertiseItem> advertiseList = advertise.getItems();
        // An explicit Iterator is needed because items are removed while looping. Removing through
        // the list inside a for-each would throw ConcurrentModificationException.
        Iterator<AdvertiseItem> itr = advertiseList.iterator();
        while (itr.hasNext()) {
            AdvertiseItem sponsorItem = itr.next();
            // The passed ad's item list is changed in place, so the filtered list is what callers
            // then cache and show.
            if (AppUtils.isPackageInstalled(context, sponsorItem.getAppPackageName())) {
                // 应用已安装，不再展示
                itr.remove();
            } else {
                // 请求广告图片和图标
                cacheAdImages(context, sponsorItem, needImage, needLogo);
            }
        }
    }

    /**
     * Description: 缓存广告图片
     */
    private static void cacheAdImages(Context context, AdvertiseItem sponsorItem, boolean
            needImage, boolean needLogo) {
        // Image and logo are requested under the same key, the item id as a string; for example id
        // 42 gives "42".
        if (needImage) {
            ImageLoader.loadFile(context, String.valueOf(sponsorItem.getId()),
                    sponsorItem.getImageUrl(), null);
        }
        if (needLogo) {
            ImageLoader.loadFile(context, String.valueOf(sponsorItem.getId()),
                    sponsorItem.getAppLogoUrl(), null);
        }
    }

    /**
     * Description: 缓存所有广告图片
     */
    private static void cacheAllAdImages(Context context, Advertise advertise, boolean needImage,
                                         boolean needLogo) {
        // Unlike cacheAds, this filters nothing and expects a non-null item list.
        List<AdvertiseItem> sponsorList = advertise.getItems();
        for (AdvertiseItem sponsorItem : sponsorList) {
            cacheAdImages(context, sponsorItem, needImage, needLogo);
        }
    }

    /**
     * Description: 广告被点击时调用
     */
    public static void handleAdClick(Context context, AdvertiseItem advertiseItem) {
        // 上报数据
        reportClick(context, advertiseItem);
        // 下载
        DownloadManager.getInstance(context).downloadItemDefault(advertiseItem);
    }

    /**
     * Description: 保存已开通广告类型
     */
    private static void saveOpenAdType(Context context, String openAdType) {
        // Overwrites any stored list. The value goes through the encrypted preference calls and is
        // read back the same way in setAdTypeState.
        Preferences.getInstance(context).putEncryptedString(Preferences.OPEN_AD_TYPE, openAdType);
    }

    /**
     * Description: 保存已准备广告类型
     */
    private static void savePrepareAdType(Context context, String preparedAdType) {
        // When nothing is stored, the new list is saved as is.
        String temp = Preferences.getInstance(context).getEncryptedString(Preferences.PREPARE_AD_TYPE, "");
        if (StringUtils.isEmpty(temp)) {
            Preferences.getInstance(context).putEncryptedString(Preferences.PREPARE_AD_TYPE, preparedAdType);
        } else {
            // Whole types only: a stored "10" does not hold type 1.
            if (("|" + temp + "|").indexOf("|" + preparedAdType + "|") == -1) {
                // Worked case: stored "3" with new "6|9" gives "|3|", which lacks "|6|9|", so
                // "3|6|9" is saved. Calling again with "6|9" finds "|6|9|" inside "|3|6|9|" and
                // saves nothing. Because the whole new string is matched, a stored "9|6" still
                // gets "6|9" appended; the repeated tokens only set the same flags.
                Preferences.getInstance(context).putEncryptedString(Preferences.PREPARE_AD_TYPE,
                        temp + "|" + preparedAdType);
            }
        }
    }

    /**
     * Description: 设置已缓存成功的广告类型
     */
    private static void setAdTypeState(Context context, int adType, boolean state) {
        // Rebuilds the config from storage when a loader runs before init or after reset. If no
        // open list was stored, loadAdTypeConfig skips both lists and only the default config is
        // made.
        if (adTypeConfig == null) {
            String preparedAdType = Preferences.getInstance(context).getEncryptedString
                    (Preferences.PREPARE_AD_TYPE, "");
            String openAdType = Preferences.getInstance(context).getEncryptedString(Preferences.OPEN_AD_TYPE, "");
            loadAdTypeConfig(openAdType, preparedAdType);
        }
        // Marks this type prepared in memory and in storage, so one loader call makes that type
        // part of every later preload and isAdDataMissing check. All callers here pass true.
        adTypeConfig.setPrepared(adType, state);
        if (state) {
            savePrepareAdType(context, String.valueOf(adType));
        }
    }

    // 网络连通后重新初始化SDK
    private static class NetworkReceiver extends BroadcastReceiver {
        // The context it is registered on, where it is unregistered again.
        private Context registeredContext;

        /**
         * A receiver no longer held in networkReceiver, because reset or a successful init
         * replaced or cleared it, does nothing. Only the current one unregisters itself and
         * replays init.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once connected it is unregistered, so that further broadcasts start no second init.
            if (DeviceInfo.isNetworkConnected(context) && networkReceiver == this) {
                registeredContext.unregisterReceiver(this);
                networkReceiver = null;
                // init is replayed with the stored credentials only if nothing has initialized
                // meanwhile. Being online now, it starts the retry loop.
                if (initState != InitState.INITIALIZED) {
                    init(context, appId, signKey, appVersion,
                            devMode);
                }
            }
        }
    }

    /**
     * One waiting listener per type, filled by the load methods and cleared after a delivery; a
     * newer call replaces an older waiting listener. Exit ads have no listener slot.
     */
    private static AdvertiseDataListener bookListener = null;
    private static AdvertiseDataListener customListener = null;
    private static AdvertiseDataListener bannerListener = null;
    private static AdvertiseDataListener popupListener = null;
    private static AdvertiseDataListener photoListener = null;
    private static AdvertiseDataListener weiboListener = null;

    /**
     * Called by initWithListener once the init reply is handled, with true only when the state
     * reached INITIALIZED.
     */
    public static interface InitListener {
        void onInitResult(boolean isInitialized);
    }

    /**
     * reset moves back to NOT_INITIALIZED from any state, which lets initWithListener send a new
     * request.
     */
    public static enum InitState {
        NOT_INITIALIZED, INITIALIZING, INITIALIZED
    }

    /**
     * Consulted only when devMode is on; there, PUBLIC_ENVIRONMENT and TEST_ENVIRONMENT both
     * select the test address.
     */
    public static enum Environment {
        TEST_ENVIRONMENT, DEV_ENVIRONMENT, PUBLIC_ENVIRONMENT
    }

}
