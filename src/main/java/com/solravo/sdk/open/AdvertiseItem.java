/*
 * Describes one ad item as the server sends it. Because it is Serializable, the whole object can
 * travel as an Intent extra, as AdDetailLauncher does with "item". The nine FieldMeta fields are
 * filled from the reply's JSON keys and are exposed read-only. The five report flags carry no
 * FieldMeta, so they start false and change only through their setters. Inside this class only
 * toString reads those flags.
 */
package com.solravo.sdk.open;

import com.solravo.sdk.annotation.FieldMeta;

import java.io.Serializable;

/**
 * One ad: the app it promotes, its images and download, and which reports were sent for it.
 */
public class AdvertiseItem implements Serializable {

    /**
     * The id is what report requests send as adid, so it must be the server's id for this item.
     */
    @FieldMeta("id")
    private int id;

    @FieldMeta("appname")
    private String appName;

    @FieldMeta("appdescribe")
    private String appDescribe;

    @FieldMeta("applogourl")
    private String appLogoUrl;

    @FieldMeta("imageurl")
    private String imageUrl;

    @FieldMeta("apppackagename")
    private String appPackageName;

    @FieldMeta("downloadurl")
    private String downloadUrl;

    @FieldMeta("apppacketversion")
    private String appPacketVersion;

    @FieldMeta("apppacketsize")
    private long appPacketSize;

    /**
     * These flags are local bookkeeping, not reply data. They are written only through the setters
     * below and are serialized along with the rest of the item.
     */
    private boolean viewReported;
    private boolean clickReported;
    private boolean downloadReported;
    private boolean installReported;
    private boolean activateReported;

    public AdvertiseItem() {
    }

    public int getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDescribe() {
        return appDescribe;
    }

    public String getAppLogoUrl() {
        return appLogoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppPacketVersion() {
        return appPacketVersion;
    }

    public long getAppPacketSize() {
        return appPacketSize;
    }

    public void setViewReported(boolean viewReported) {
        this.viewReported = viewReported;
    }

    public void setClickReported(boolean clickReported) {
        this.clickReported = clickReported;
    }

    public void setDownloadReported(boolean downloadReported) {
        this.downloadReported = downloadReported;
    }

    public void setInstallReported(boolean installReported) {
        this.installReported = installReported;
    }

    public void setActivateReported(boolean activateReported) {
        this.activateReported = activateReported;
    }

    @Override
    public String toString() {
        // appDescribe, appPacketVersion and appPacketSize are left out of this text. The format
        // is, for example, "AdvertiseItem{id=101, appName='x', ..., activateReported=false}".
        final StringBuilder sb = new StringBuilder("AdvertiseItem{");
        sb.append("id=").append(id);
        sb.append(", appName='").append(appName).append('\'');
        sb.append(", appPackageName='").append(appPackageName).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", appLogoUrl='").append(appLogoUrl).append('\'');
        sb.append(", downloadUrl='").append(downloadUrl).append('\'');
        sb.append(", viewReported=").append(viewReported);
        sb.append(", clickReported=").append(clickReported);
        sb.append(", downloadReported=").append(downloadReported);
        sb.append(", installReported=").append(installReported);
        sb.append(", activateReported=").append(activateReported);
        sb.append('}');
        return sb.toString();
    }
}
