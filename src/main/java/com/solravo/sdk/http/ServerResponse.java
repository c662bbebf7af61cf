package com.solravo.sdk.http;

import com.solravo.sdk.annotation.FieldMeta;

/**
 * The status that every server reply carries; 200 means success.
 */
public class ServerResponse {

    @FieldMeta("status")
    private int status;

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "status=" + status;
    }
}
