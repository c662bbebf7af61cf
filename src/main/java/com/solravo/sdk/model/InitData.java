/*
 * Holds the fields of an init response on top of ServerResponse: a user id, content text, three
 * URLs, three int settings, a session id and two type strings. Each is tagged by FieldMeta with a
 * lowercase key. appId, signKey and appVersion carry no key and get values only through their
 * setters. toString joins the parent's text with the tagged fields on one line.
 */
package com.solravo.sdk.model;

import com.solravo.sdk.annotation.FieldMeta;
import com.solravo.sdk.http.ServerResponse;

public class InitData extends ServerResponse {

    @FieldMeta("userid")
    private long   userId;

    @FieldMeta("content")
    private String content;

    @FieldMeta("adurl")
    private String adUrl;

    @FieldMeta("billurl")
    private String billUrl;

    @FieldMeta("reporturl")
    private String reportUrl;


    @FieldMeta("interval")
    private int    interval;

    /**
     * maxShowTime is tagged with the key "maxshowtime". The names below map to their keys the same
     * way, in lowercase with no separators.
     */
    @FieldMeta("maxshowtime")
    private int    maxShowTime;

    @FieldMeta("sleeptime")
    private int    sleepTime;

    @FieldMeta("sessionid")
    private String sessionId;

    @FieldMeta("openadtype")
    private String openAdType;

    @FieldMeta("beforetype")
    private  String beforeType;

    /**
     * These three have no FieldMeta key, unlike the fields above. toString leaves them out, so
     * signKey never appears in its output.
     */
    private long   appId;
    private String signKey;
    private String appVersion;

    public String getBeforeType() {
        return beforeType;
    }

    public void setBeforeType(String beforeType) {
        this.beforeType = beforeType;
    }

    public String getOpenAdType() {
        return openAdType;
    }

    public void setOpenAdType(String openAdType) {
        this.openAdType = openAdType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReportUrl(String reporturl){
        this.reportUrl=reporturl;
    }

    public String getReportUrl(){
        return reportUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getBillUrl() {
        return billUrl;
    }

    public void setBillUrl(String billUrl) {
        this.billUrl = billUrl;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getMaxShowTime() {
        return maxShowTime;
    }

    public void setMaxShowTime(int maxShowTime) {
        this.maxShowTime = maxShowTime;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names: reportUrl prints as "reporturl", openAdType as
        // "openadtype" and beforeType as "prepareLoadtype". A null String field prints inside
        // quotes, for example content='null'.
        final StringBuilder sb = new StringBuilder("InitData{");
        // The parent's text comes first, followed by a comma with no space, so the output reads
        // "InitData{<parent>,userId=...".
        sb.append(super.toString()).append(',');
        sb.append("userId=").append(this.userId);
        sb.append(", content='").append(this.content).append('\'');
        sb.append(", adUrl='").append(this.adUrl).append('\'');
        sb.append(", billUrl='").append(this.billUrl).append('\'');
        sb.append(", reporturl='").append(this.reportUrl).append('\'');
        sb.append(", interval=").append(this.interval);
        sb.append(", maxShowTime=").append(this.maxShowTime);
        sb.append(", sleepTime=").append(this.sleepTime);
        sb.append(", sessionId='").append(this.sessionId).append('\'');
        sb.append(", openadtype='").append(this.openAdType).append('\'');
        sb.append(", prepareLoadtype='").append(this.beforeType).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
