/*
 * Stand-in for the missing com.miletor.utils.DownloadInfo: one zip to download and extract, with
 * the prefix its files get, the preference key to set when done (may be null) and its language.
 */
package com.miletor.utils;

public class DownloadInfo {

	private final String url, prefix, prefKey, langCode;

	public DownloadInfo(String url, String prefix, String prefKey, String langCode) {
		this.url = url;
		this.prefix = prefix;
		this.prefKey = prefKey;
		this.langCode = langCode;
	}

	public String getUrl() {
		return url;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getPrefKey() {
		return prefKey;
	}

	public String getLangCode() {
		return langCode;
	}
}
