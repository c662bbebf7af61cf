/*
 * Callback through which a DownloadTask reports a download's start, its progress and its final
 * state.
 */
package com.solravo.sdk.download;

public interface DownloadEventListener {
	
    void onDownloadEvent(DownloadEvent event);
}
