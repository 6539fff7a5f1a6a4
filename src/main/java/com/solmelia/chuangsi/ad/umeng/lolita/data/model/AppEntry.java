/*
 * Mutable bean for one recommended app's key, name, icon address and link. The icon address is set
 * through setImage but read through getIconUrl.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.data.model;

/**
 * 推荐列表中的一项
 */
public class AppEntry {

	private String key;
	private String name;
	private String image;
	private String url;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
