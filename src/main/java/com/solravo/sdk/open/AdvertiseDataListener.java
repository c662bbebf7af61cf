package com.solravo.sdk.open;

/**
 * Receives an ad type's data, or null when the server did not open that type.
 */
public interface AdvertiseDataListener {

    void onData(Advertise advertise);
}
