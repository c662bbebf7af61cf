package com.solravo.sdk.http;

/**
 * Called on the main thread with the parsed reply, or with null when the request or its parse
 * failed.
 */
public interface ResponseCallback<T> {

    void onResponse(T response);
}
