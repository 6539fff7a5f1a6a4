/*
 * Serializable bean for a goods item with an integer id, a name and a price. The fields are 0 or
 * null until they are set.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.data.model;

import java.io.Serializable;

/**
 * 商品（游戏数据包）信息
 */
public class GameInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
