/*
 * Orders RequestParams keys by the natural order of their string forms. A null on either side
 * compares as equal.
 */
package com.selnenia.adsdk.api;

import java.util.Comparator;

class ParamKeyComparator implements Comparator {
	final RequestParams owner;

	ParamKeyComparator(RequestParams owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object o1, Object o2) {
		if (o1 == null || o2 == null) {
			return 0;
		}

		return String.valueOf(o1).compareTo(String.valueOf(o2));
	}
}
