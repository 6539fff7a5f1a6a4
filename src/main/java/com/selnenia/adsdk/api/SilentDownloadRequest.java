/*
 * A cached request stored under the name silent_download. Its background step returns
 * AdApi.fetchConfig for the context.
 */
package com.selnenia.adsdk.api;

import android.content.Context;
import android.os.Handler;

public class SilentDownloadRequest extends CachedRequest {

	public SilentDownloadRequest(Handler handler, Context context, int messageCode) {
		super(context);
		setHandler(handler, messageCode);
		this.setCacheName("silent_download");
	}

	@Override
	public Object request(Object... params) {
		return new AdApi().fetchConfig(context);
	}

}
