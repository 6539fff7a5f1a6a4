/*
 * Stand-in for the payment SDK the game bills through; that SDK is not served to this project.
 * It is not the SDK: it reports its init (type 100) and three gold products, and answers every
 * purchase (type 101) unpaid. Only a test's own call to answerPaid(true) makes it answer paid.
 */
package com.ninegame.payment.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class SDKCore {

	public static final int TYPE_INIT = 100;
	public static final int TYPE_PAY = 101;

	private static List<Product> products;
	private static boolean paid;

	private SDKCore() {
	}

	/** For a test's own use only: whether purchases are answered paid. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static void initSDK(Activity activity, Intent intent, SDKCallbackListener listener) throws SDKError {
		if (intent.getStringExtra("app_id") == null) {
			throw new SDKError("app_id missing");
		}
		products = new ArrayList<Product>();
		products.add(new Product("100gold", "USD", "0.99"));
		products.add(new Product("600gold", "USD", "4.99"));
		products.add(new Product("1200gold", "USD", "9.99"));
		listener.onSuccessful(0, new Response(TYPE_INIT, 0, null));
	}

	public static List<Product> getProductList() {
		return products;
	}

	public static void pay(Activity activity, Intent intent, SDKCallbackListener listener) throws SDKError {
		if (products == null) {
			throw new SDKError("SDK not initialized");
		}
		JSONObject order = new JSONObject();
		try {
			order.put("PRO_TYPE", "1");
			order.put("PRO_NAME", intent.getStringExtra("app_name"));
			order.put("PAY_TYPE", "0");
			order.put("ORDER_STATUS", paid ? "00" : "01");
		} catch (JSONException e) {
			throw new SDKError(e.getMessage());
		}
		listener.onSuccessful(0, new Response(TYPE_PAY, paid ? 0 : 1, order.toString()));
	}

	public static void exitSDK(Context context) {
		products = null;
	}
}
