/*
 * Sends HTTP requests for one server URL by handing each call to NetworkHelper. fetch does a plain
 * GET. request does a GET with a parameter map that a ParamsProvider may fill first. requestRaw
 * sends an encoded POST with a token. The first constructor builds the URL from the SDK server
 * prefix and the API path, joined with no separator in between.
 */
package com.selnenia.adsdk.api;

import android.content.Context;
import android.util.Log;

import com.selnenia.adsdk.SdkUtils;
import com.selnenia.adsdk.network.NetworkHelper;

import java.io.UnsupportedEncodingException;

public class ApiClient {
	private String serverUrl = "";
	private String apiPath = "";
	private boolean signEnabled = true;

	public String format = "json";
	public String signedParams = "";

	public ApiClient(Context context, String apiPath) {
		
		this.apiPath = apiPath;
		
		this.serverUrl = SdkUtils.getServerPrefix(context) + apiPath;
		Log.d("AD_SDK", "DefaultClient mServerUrl===" + serverUrl);
	}

	/**
	 * This constructor keeps only the URL. apiPath stays empty, so every request from this
	 * instance passes an empty path.
	 */
	public ApiClient(String serverUrl, int serverType) {
		
		this.serverUrl = serverUrl;
	}

	public synchronized String fetch(Context context) {
		return NetworkHelper.httpGet(context, serverUrl);
	}

	/**
	 * requestParams must be non-null even when provider is null, because its map is read in both
	 * cases. When a provider is given, it fills the map first and its name is stored in
	 * signedParams.
	 */
	public synchronized String request(Context context, ParamsProvider provider, RequestParams requestParams) {
		if (provider != null) {
			provider.buildParams(requestParams);
			this.signedParams = provider.getName();
		}

		return NetworkHelper.httpGetWithParams(context, serverUrl, apiPath, requestParams.getParams());
	}

	public String requestRaw(Context context, ParamsProvider provider, String param, String token)
			throws UnsupportedEncodingException {
		return NetworkHelper.postEncoded(context, serverUrl, apiPath, param, token);
	}
}
