/*
 * Describes one download: the ad item it comes from, the file to write and the reference
 * DownloadManager assigns. The name and URL are read through the item, so one must be set before
 * getName or getUrl is called. As a Parcelable, it writes the item as a Serializable, then the
 * target path, then the reference, and CREATOR reads them back in that same order.
 */
package com.solravo.sdk.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.solravo.sdk.open.AdvertiseItem;

public class DownloadRequest implements Parcelable {

	private AdvertiseItem item;
    private String targetFile;
    private int reference;

    public DownloadRequest() {
    }

    public DownloadRequest(AdvertiseItem item) {
        this.item = item;
    }

    public DownloadRequest(AdvertiseItem item, String targetFile) {
        this.item = item;
        this.targetFile = targetFile;
    }

    public String getName() {
        return item.getAppName();
    }

    public String getUrl() {
        return item.getDownloadUrl();
    }

    public String getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(String targetFile) {
        this.targetFile = targetFile;
    }

    public int getReference() {
        return reference;
    }

    /**
     * Set by DownloadManager.enqueue before the request is stored; until then it is 0.
     */
    public void setReference(int reference) {
        this.reference = reference;
    }

    public AdvertiseItem getItem() {
		return item;
	}

	public void setItem(AdvertiseItem item) {
		this.item = item;
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // AdvertiseItem goes through Java serialization here, so every field it holds must be
        // serializable too.
        parcel.writeSerializable(item);
        parcel.writeString(targetFile);
        parcel.writeInt(reference);
    }

    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }

        @Override
        public DownloadRequest createFromParcel(Parcel source) {
            DownloadRequest task = new DownloadRequest();
            task.setItem((AdvertiseItem) source.readSerializable());
            task.setTargetFile(source.readString());
            task.setReference(source.readInt());
            return task;
        }
    };
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DownloadRequest{");
        // super.toString adds the class name and identity hash, which tells two requests for the
        // same item apart.
        sb.append(super.toString()).append(',');
        sb.append("item=").append(item);
        sb.append(", targetFile='").append(targetFile).append('\'');
        sb.append(", reference=").append(reference);
        sb.append('}');
        return sb.toString();
    }
}
