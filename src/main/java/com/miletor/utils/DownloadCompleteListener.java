/*
 * Stand-in for the missing com.miletor.utils.DownloadCompleteListener: the answer of
 * FileUtils.downloadFile in the background, given on the UI thread.
 */
package com.miletor.utils;

public interface DownloadCompleteListener {

	void success();

	void exception(Exception e);
}
