/*
 * Mutable holder of a slot's tag value, which starts as an empty string rather than null.
 */
package com.dordavik.android.ad;

/**
 * Tag of an ad slot. Its value is the pub the ad master authorizes.
 */
public class AdTag {

	private String value = "";

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
