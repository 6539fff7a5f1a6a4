/*
 * A cached request stored under the name feature. Its background step returns AdApi.getRecommended
 * for the feature id given at construction. Each construction also resets the shared static
 * featureEnabled flag to true for every instance.
 */
package com.selnenia.adsdk.api;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;

public class FeatureRequest extends CachedRequest {
	public static boolean featureEnabled = true;
	private int featureId;

	public FeatureRequest(Handler handler, Context context, int messageCode, int featureId) {
		super(context);
		setHandler(handler, messageCode);
		this.setCacheName("feature");
		featureEnabled = true;
		this.featureId = featureId;
	}

	@Override
	public Object request(Object... params) throws JSONException {
		return new AdApi().getRecommended(context, featureId);
	}
}
