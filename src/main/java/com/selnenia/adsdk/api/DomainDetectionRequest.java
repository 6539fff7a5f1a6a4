/*
 * A cached request stored under the name domain_detection. Its background step returns
 * AdApi.checkDomainDetection for the detection type given at construction, and its results reach
 * the handler with the given message code.
 */
package com.selnenia.adsdk.api;

import android.content.Context;
import android.os.Handler;

public class DomainDetectionRequest extends CachedRequest {

	private int detectionType;

	public DomainDetectionRequest(Handler handler, Context context, int messageCode, int detectionType) {
		super(context);
		setHandler(handler, messageCode);
		this.setCacheName("domain_detection");
		this.detectionType = detectionType;
	}

	@Override
	public Object request(Object... params) {

		return new AdApi().checkDomainDetection(context, detectionType);
	}

}
