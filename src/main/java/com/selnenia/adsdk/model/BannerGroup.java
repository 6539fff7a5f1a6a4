/*
 * Serializable group of app packages from the feature answer. The visible flag is set in the
 * constructor and can be changed later; the mutable autoScroll flag defaults to false.
 */
package com.selnenia.adsdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * The apps of one group of the feature answer; visible marks a group whose apps are new to the
 * user, autoScroll one whose banner should scroll.
 */
public class BannerGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The list is stored by reference, not copied, so changes made through getPackages show up in
	 * the group.
	 */
	private List<AppPackage> packages;
	private boolean visible;
	private boolean autoScroll;

	public BannerGroup(List<AppPackage> packages, boolean visible) {
		this.packages = packages;
		this.visible = visible;
	}

	public List<AppPackage> getPackages() {
		return packages;
	}

	/**
	 * AdFileUtils counts only the packages of groups where this is true.
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}
}
