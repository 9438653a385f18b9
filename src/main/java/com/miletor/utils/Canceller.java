/*
 * Stand-in for the missing com.miletor.utils.Canceller: a flag a screen sets to stop a running
 * FileUtils.downloadAndExtractZippedFiles.
 */
package com.miletor.utils;

public class Canceller {

	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCanclled() {
		return cancelled;
	}
}
