/*
 * Fills a RequestParams for ApiClient.request, which also stores the provider's name in
 * signedParams.
 */
package com.selnenia.adsdk.api;

import java.util.TreeMap;

public interface ParamsProvider {
	public TreeMap buildParams(RequestParams params);

	public String getName();

}
