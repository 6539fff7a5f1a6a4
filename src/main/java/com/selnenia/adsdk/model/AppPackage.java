/*
 * Immutable pair of a package name and its publish time as the feature answer gives them. It is
 * serializable so it can travel inside a serializable BannerGroup.
 */
package com.selnenia.adsdk.model;

import java.io.Serializable;

/**
 * One app of a banner group, with the time it was published.
 */
public class AppPackage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String packageName;
	private String publicTime;

	public AppPackage(String packageName, String publicTime) {
		this.packageName = packageName;
		this.publicTime = publicTime;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPublicTime() {
		return publicTime;
	}
}
