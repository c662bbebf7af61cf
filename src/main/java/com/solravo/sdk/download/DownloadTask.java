/*
 * Downloads one request's file as a background task, with resume, pause, stop and retry.
 * downloadFile asks the server for the content length, sends a Range request starting at the
 * file's current size and appends to a RandomAccessFile, publishing the percent whenever it
 * changes. onPostExecute sends the final state to the listener. Most I/O failures wait 5 s and
 * retry, up to 10 in a row without progress. pause, resume and stop only set volatile flags that
 * the read loop checks.
 */
package com.solravo.sdk.download;

import com.solravo.sdk.util.BackgroundTask;
import com.solravo.sdk.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends BackgroundTask {

	private DownloadEventListener listener;
	private int reference;
	// Set from the main thread and read by the download thread.
	private volatile boolean paused;
	private volatile boolean stopped;

	public DownloadTask(DownloadEventListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(
					"DownloadEventListener can not be null!");
		}
		this.listener = listener;
	}

	public void pause() {
		this.paused = true;
	}

	public void resume() {
		this.paused = false;
	}

	public void stop() {
		this.stopped = true;
	}

	protected DownloadState downloadFile(DownloadRequest... downloadRequests) {
		if (downloadRequests.length != 1) {
			return DownloadState.ERROR;
		}
		DownloadRequest request = downloadRequests[0];
		if (request == null) {
			return DownloadState.ERROR;
		}
		reference = request.getReference();
		DownloadState state = DownloadState.START;
		listener.onDownloadEvent(new DownloadEvent(reference, state));
		int retry = 0;
		while (retry < 10) {
			// A pass that ended as COMPLETE or STOP leaves the loop. ERROR from a retried I/O
			// failure goes round again.
			if (state == DownloadState.COMPLETE || state == DownloadState.STOP) {
				break;
			}
			HttpURLConnection connection = null;
			InputStream inputStream = null;
			RandomAccessFile raf = null;
			try {
				URL url = new URL(request.getUrl());
				raf = new RandomAccessFile(request.getTargetFile(), "rw");

				int contentLength = fetchContentLength(url);
				int startPosition = (int) raf.length();

				// For example, 500000 bytes on disk with a length of 500000 skips the request and
				// completes. With 200000 bytes on disk, the request asks for bytes=200000-.
				if (startPosition != contentLength) {
					connection = (HttpURLConnection) url
							.openConnection();
					connection.setAllowUserInteraction(true);

					connection.setRequestMethod("GET");
					connection.setReadTimeout(5000);
					connection.setRequestProperty("User-Agent", "CWSDK");
					// 从已下载的位置继续下载
					connection.setRequestProperty("Range", "bytes="
							+ startPosition + "-");

					inputStream = connection.getInputStream();
					// A server that ignores the range sends the whole file again, so it is written
					// from the start.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						startPosition = 0;
						raf.setLength(0);
					}
					raf.seek(startPosition);
					int current = startPosition;
					int length = 0;
					int percent = 0;
					// 100 KB read buffer; each chunk is written before the next one is read.
					byte[] bytes = new byte[1024 * 100];
					length = inputStream.read(bytes);
					while (length != -1) {
						// A stop request takes effect at the next chunk, and the pass then ends as
						// STOP.
						if (stopped) {
							break;
						}
						// While paused, the connection stays open and the loop checks again every
						// second without reading.
						if (paused) {
							Thread.sleep(1000);
							continue;
						}
						// Each chunk written resets the retry count, so only failures with no
						// progress between them count toward the limit of 10.
						retry = 0;

						raf.write(bytes, 0, length);
						current += length;
						// Computed in float so current*100 cannot overflow int; for example,
						// 350000 of 700000 bytes gives 50.
						int p = (int) ((current * 100.0f) / contentLength);
						if (p != percent) {
							publishProgress(new Integer[]{p});
							percent = p;
						}
						// Stops as soon as the expected length is reached instead of waiting for
						// the end of the stream.
						if (current == contentLength) {
							break;
						}
						length = inputStream.read(bytes);
					}
					inputStream.close();
					raf.close();
					connection.disconnect();
					// A stream that ended before the content length is retried like a broken one.
					if (!stopped && current < contentLength) {
						throw new IOException("stream ended at " + current + " of " + contentLength);
					}
				} else {
					raf.close();
				}
				// A pass that got here finished normally: the state is STOP if stop was requested,
				// otherwise COMPLETE.
				state = stopped ? DownloadState.STOP : DownloadState.COMPLETE;
			} catch (Exception ex) {
				Logger.info(ex.toString());
				state = DownloadState.ERROR;
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (raf != null) {
						raf.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				} catch (Exception exx) {
				}
				// Only I/O failures other than FileNotFoundException, such as an HTTP 404 from
				// getInputStream, wait 5 s and retry. Any other exception, such as an interrupted
				// pause sleep, ends the download as ERROR.
				if (ex instanceof IOException
						&& !(ex instanceof FileNotFoundException)) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException ie) {
						// Restores the interrupt flag so code further up can still see it.
						Thread.currentThread().interrupt();
					}
					retry++;
					continue;
				}
				break;
			}
		}
		// After 10 failures in a row, the state returned is ERROR.
		return state;
	}

	/**
	 * Opens its own connection only to read the Content-Length header; the Range request is sent
	 * afterwards on a second connection.
	 */
	private int fetchContentLength(URL url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			int contentLength = connection.getContentLength();
			connection.disconnect();
			return contentLength;
		} catch (Exception ex) {
		}
		// Unknown, as when the server sends no length: never equal to a file's length.
		return -1;
	}

	/**
	 * Wraps the first value as a DOWNLOADING event, using the reference that downloadFile
	 * recorded.
	 */
	protected void publishProgressEvent(Integer... values) {
		listener.onDownloadEvent(new DownloadEvent(reference,
				DownloadState.DOWNLOADING, values[0].intValue()));
	}

	protected void notifyState(DownloadState downloadState) {
		listener.onDownloadEvent(new DownloadEvent(reference, downloadState));
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyState((DownloadState) result);
	}

	/**
	 * BackgroundTask hook that runs downloadFile. onProgressUpdate forwards the values from
	 * publishProgress, and onPostExecute sends the returned state.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return downloadFile((DownloadRequest[])params);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		publishProgressEvent((Integer[]) values);
	}
}
