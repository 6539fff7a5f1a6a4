/*
 * Names the four screen edges: left, bottom, right and top.
 */
package com.dordavik.android.ad.util;

public enum AdPosition {
	LEFT,
	BOTTOM,
	RIGHT,
	TOP
}
