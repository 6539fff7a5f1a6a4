/*
 * Collects request parameters in a TreeMap sorted by key string, so the map handed to
 * NetworkHelper is already in key order.
 */
package com.selnenia.adsdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import com.selnenia.adsdk.network.StringUtil;

public final class RequestParams {
	TreeMap params;
	List orderedKeys;

	public RequestParams() {
		this.params = new TreeMap(new ParamKeyComparator(this));
		this.orderedKeys = new ArrayList();
	}

	/**
	 * Pairs with an empty key or an empty value are dropped without notice. A key that already
	 * holds a non-empty value throws IllegalArgumentException, so each name can be added only
	 * once.
	 */
	private void addParam(String key, String value) {
		if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
			if (!StringUtil.isEmpty((String) this.params.get(key)))
				throw new IllegalArgumentException("该参数名{ " + key + " }不可重复添加.");

			this.params.put(key, value);
		}
	}

	public TreeMap getParams() {
		return this.params;
	}

	public void addIntParam(String key, int value) {
		addParam(key, String.valueOf(value));
	}

	public void addStringParam(String key, String value) {
		addParam(key, value);
	}
}
