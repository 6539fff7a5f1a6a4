/* Part of the payment SDK stand-in (see SDKCore): an answer to init or pay. */
package com.ninegame.payment.sdk;

public final class Response {

	private final int type;
	private final int status;
	private final String data;
	private String message;

	Response(int type, int status, String data) {
		this.type = type;
		this.status = status;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
