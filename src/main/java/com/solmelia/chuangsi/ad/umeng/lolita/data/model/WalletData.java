/*
 * Mutable holder of gold and diamond counts. Both start at 0, and the setters accept any int.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.data.model;

/**
 * 钱包：金币与钻石
 */
public class WalletData {

	private int gold;
	private int diamond;

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getDiamond() {
		return diamond;
	}

	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}
}
