/* Part of the payment SDK stand-in (see SDKCore): how it answers the app. */
package com.ninegame.payment.sdk;

public interface SDKCallbackListener {

	void onSuccessful(int requestCode, Response response);

	void onErrorResponse(SDKError error);
}
