/*
 * Callback interface with one method that receives a PushData.
 */
package com.solravo.sdk.model;

public interface PushListener {

    void onPush(PushData data);
}
