/*
 * Holds the SDK's shared fixed values: an SDK type and version string, ad-type codes, server
 * endpoints, HTTP status values, the text encoding, broadcast action names and storage paths. Each
 * is a static final primitive or string, so Java inlines it into the classes that use it at
 * compile time. Changing one means recompiling every user.
 */
package com.solravo.sdk.ads;

public class Constants {
    public static final int SDK_TYPE = 0x3;
    public static final String VERSION = "2.1.0.1";
    public static final String NS = "http://www.cmmob.com/android";
    public static final String TAG = "ADNET_SDK";
    /**
     * Ad-type codes run in one sequence from 1 to 11. CODE_2, CODE_3 and CODE_7 fill the gaps
     * between the named types, so a new type needs a number not yet taken.
     */
    public static final int AD_TYPE_BANNER = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int AD_TYPE_WEIBO = 4;
    public static final int AD_TYPE_BOOK = 5;
    public static final int AD_TYPE_PUSH = 6;
    public static final int CODE_7 = 7;
    public static final int AD_TYPE_EXIT = 8;
    public static final int AD_TYPE_POPUP = 9;
    public static final int AD_TYPE_CUSTOM = 10;
    public static final int AD_TYPE_PHOTO = 11;
    public static final String TEST_SERVER_URL = "http://test.sdk.adnetwork.example/AdvertiseSDK/adversdk";// 测试地址
    public static final String DEV_SERVER_URL = "http://dev.sdk.adnetwork.example/AdvertiseSDK/adversdk";// 测试地址
    public static final String SERVER_URL = "http://sdk.adnetwork.example/adversdk";// 正式地址
    public static final int STATUS_OK = 200;
    public static final String ENCODING = "UTF-8";
    public static final String ACTION_START = "start";
    public static final String ACTION_DOWNLOAD = "download";
    public static final int STATUS_MULTIPLE_CHOICES = 300;

    /**
     * Codes in the 200001 to 200017 block. PROTOCOL_CUSTOM occupies 200015 within it, so new codes
     * must avoid every number already listed.
     */
    public static final int CODE_200001 = 200001;
    public static final int CODE_200002 = 200002;
    public static final int CODE_200003 = 200003;
    public static final int CODE_200004 = 200004;
    public static final int CODE_200005 = 200005;
    public static final int CODE_200006 = 200006;
    public static final int CODE_200007 = 200007;
    public static final int CODE_200008 = 200008;
    public static final int CODE_200009 = 200009;
    public static final int CODE_200010 = 200010;
    public static final int CODE_200011 = 200011;
    public static final int CODE_200012 = 200012;
    public static final int CODE_200013 = 200013;
    public static final int CODE_200014 = 200014;
    public static final int PROTOCOL_CUSTOM = 200015;
    public static final int CODE_200016 = 200016;
    public static final int CODE_200017 = 200017;

    /**
     * Intent action strings; sender and receiver must use the same string exactly for a broadcast
     * to match.
     */
    public static final String ACTION_SDK_READY = "com.solravo.action.sdk.ready";
    public static final String ACTION_BANNER_READY = "com.solravo.action.banner.ready";
    public static final String ACTION_SLIDESHOW_READY = "com.solravo.action.slideshow.ready";
    public static final String ACTION_PUSH_READY = "com.solravo.action.push.ready";

    /**
     * Each path begins with a separator and is joined under a base directory. DownloadManager puts
     * APK_DOWNLOAD_DIR under StorageUtils.getStorageDir.
     */
    public static final String AD_CACHE_DIR = "/.cwad/";
    public static final String LOG_FILE_NAME = "/Cw_Write_File_Log";
    public static final String APK_DOWNLOAD_DIR = "/apk_download/";

}
