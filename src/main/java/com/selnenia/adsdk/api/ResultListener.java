/*
 * Callbacks a TaskWorker makes. handleRequest runs on the background thread, while onResult and
 * onError arrive through AsyncTask progress updates.
 */
package com.selnenia.adsdk.api;

import org.json.JSONException;

public interface ResultListener {
	public Object handleRequest(int requestType, Object... params) throws JSONException;

	public void onResult(int requestType, Object... params);

	public void onError(int requestType, String message);
}
