/*
 * Holds the mapped reply to one ad request; the FieldMeta keys name the JSON fields each value
 * comes from. As a ServerResponse subclass it also carries the reply's status.
 */
package com.solravo.sdk.open;

import com.solravo.sdk.annotation.FieldMeta;
import com.solravo.sdk.http.ServerResponse;

import java.util.List;

/**
 * The server's reply to an ad request: the items of one ad type and its display styles.
 */
public class Advertise extends ServerResponse {

    @FieldMeta("items")
    private List<AdvertiseItem> items;

    /**
     * The two style fields are plain ints taken from the reply; nothing in this class interprets
     * them.
     */
    @FieldMeta("borderstyle")
    private int borderstyle;

    @FieldMeta("enterstyle")
    private int enterstyle;

    public List<AdvertiseItem> getItems() {
        return items;
    }

    public int getBorderstyle() {
        return borderstyle;
    }

    public int getEnterstyle() {
        return enterstyle;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Advertise{");
        // The parent contributes "status=N", giving for example "Advertise{status=200,items=[...],
        // borderstyle=0, enterstyle=0}".
        sb.append(super.toString()).append(',');
        sb.append("items=").append(items);
        sb.append(", borderstyle=").append(borderstyle);
        sb.append(", enterstyle=").append(enterstyle);
        sb.append('}');
        return sb.toString();
    }
}
