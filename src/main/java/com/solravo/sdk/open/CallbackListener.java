package com.solravo.sdk.open;

/**
 * Tells the host how a popup, detail screen or download request ended; code is an AdvertiseCode.
 */
public interface CallbackListener {

    void callback(int code, String message);
}
