/* Part of the payment SDK stand-in (see SDKCore): its error. */
package com.ninegame.payment.sdk;

public class SDKError extends Exception {

	public SDKError(String message) {
		super(message);
	}
}
