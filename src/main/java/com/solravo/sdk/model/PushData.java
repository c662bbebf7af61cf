/*
 * Adds a status code, an error text and a notify interval to the AdvertiseItem it extends. Each
 * field is tagged by FieldMeta with a key. PushListener.onPush receives objects of this type.
 */
package com.solravo.sdk.model;

import com.solravo.sdk.annotation.FieldMeta;
import com.solravo.sdk.open.AdvertiseItem;

public class PushData extends AdvertiseItem {

    @FieldMeta("status")
    private int status;

    @FieldMeta("error")
    private String error;

    /**
     * The key "advernotifyinterval" differs from the field name, so lookups by key must use that
     * exact string.
     */
    @FieldMeta("advernotifyinterval")
    private int notifyInterval;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getNotifyInterval() {
        return notifyInterval;
    }

    public void setNotifyInterval(int notifyInterval) {
        this.notifyInterval = notifyInterval;
    }

    @Override
    public String toString() {
        // The prefix is "Push{" rather than the class name.
        final StringBuilder sb = new StringBuilder("Push{");
        sb.append(super.toString()).append(',');
        sb.append("status=").append(status);
        sb.append(", error='").append(this.error).append('\'');
        sb.append(", notifyInterval=").append(this.notifyInterval);
        sb.append('}');
        return sb.toString();
    }
}
