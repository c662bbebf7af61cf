/*
 * States a download passes through. DownloadEvent carries them and DownloadManager.onDownloadEvent
 * switches on them.
 */
package com.solravo.sdk.download;

public enum DownloadState {
    START, DOWNLOADING, PAUSE, ERROR, STOP, COMPLETE
}
