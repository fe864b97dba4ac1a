/*
 * Callback through which the downloader reports sizes that DownloadTask records as progress.
 */
package com.download;

public interface SmartDownloadProgressListener {
	public void onDownloadSize(int size);
}
