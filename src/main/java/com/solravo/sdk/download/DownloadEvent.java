/*
 * Record of one download notification: the request's reference, a DownloadState and a progress
 * percent. DownloadTask creates these and hands them to a DownloadEventListener, which uses the
 * reference to find its request.
 */
package com.solravo.sdk.download;

public class DownloadEvent {

    private int reference;
    private DownloadState state;
    /**
     * Only DOWNLOADING events carry a real percentage; the two-argument constructor leaves it at
     * 0.
     */
    private int progress;

    public DownloadEvent() {
    }

    public DownloadEvent(int reference, DownloadState state) {
        this.reference = reference;
        this.state = state;
        this.progress = 0;
    }

    public DownloadEvent(int reference, DownloadState state, int progress) {
        this.reference = reference;
        this.state = state;
        this.progress = progress;
    }

    public int getReference() {
        return reference;
    }

    public DownloadState getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DownloadEvent{");
        sb.append("reference=").append(reference);
        sb.append(", state=").append(state);
        sb.append(", progress=").append(progress);
        sb.append('}');
        return sb.toString();
    }
}
