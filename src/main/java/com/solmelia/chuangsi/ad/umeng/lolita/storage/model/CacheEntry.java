/*
 * Serializable holder of one token string, with no checks on it; the token stays null until
 * setToken is called.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.storage.model;

import java.io.Serializable;

/**
 * 数据包目录中保存的凭证，token 为设备与商品生成的标识
 */
public class CacheEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
