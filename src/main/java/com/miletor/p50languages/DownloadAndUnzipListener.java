/*
 * Stand-in for the missing com.miletor.p50languages.DownloadAndUnzipListener: what
 * FileUtils.downloadAndExtractZippedFiles reports, on the thread that calls it.
 */
package com.miletor.p50languages;

public interface DownloadAndUnzipListener {

	void progress(int percent);

	void downloadedCompleted();

	void unzippingCompleted();
}
