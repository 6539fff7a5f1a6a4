/*
 * Plain data holder: packageName is a public field set directly and is null until assigned.
 */
package com.selnenia.adsdk.download;

/**
 * One file download; its package name goes with the db update broadcast.
 */
public class DownloadInfo {
	public String packageName;
}
