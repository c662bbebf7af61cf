/*
 * Fixed int outcome codes, numbered one to five, that callers compare against.
 */
package com.solravo.sdk.open;

public class AdvertiseCode {
    public static final int ADVERTISE_CANCLE = 1;
    public static final int ADVERTISE_CLOSE = 2;
    public static final int ADVERTISE_OTHER = 3;
    public static final int ADVERTISE_CREATE_REQUEST = 4;
    public static final int ADVERTISE_APP_EXIST = 5;
}
