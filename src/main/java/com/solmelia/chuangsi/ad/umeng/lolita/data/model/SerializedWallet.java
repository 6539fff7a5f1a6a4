/*
 * Serializable wrapper whose only field holds the wallet's JSON text, null until it is set.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.data.model;

import java.io.Serializable;

/**
 * 钱包文件中保存的对象，data 为钱包的 JSON 文本
 */
public class SerializedWallet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
