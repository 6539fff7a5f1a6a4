/*
 * Shared cart for the purchase screens. show builds the cart dialog with the remaining gold and
 * configured prices, and onClick maps the cart's buttons to gold products. payGold closes the cart
 * and calls SDKCore.pay with this object as listener. The SDK callbacks are turned into Messages
 * for the screen's handler: errors as what 0x02 carrying text, and successful type-101 responses
 * as what 0x0e carrying data and status.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ninegame.payment.sdk.Response;
import com.ninegame.payment.sdk.SDKCallbackListener;
import com.ninegame.payment.sdk.SDKCore;
import com.ninegame.payment.sdk.SDKError;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.AppConfig;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;

/**
 * 换装、蹦迪、送水果共用的购物车：弹出购物车对话框，处理其中的按钮（android:onClick 先到界面的 onClick），
 * 用 SDKCore 购买金币，支付结果交给界面的 Handler（0x02 出错提示，0x0e 支付结果）
 */
class GoldShop implements SDKCallbackListener {

	private final Activity activity;
	private final Handler resultHandler;
	private Dialog shoppingCartDialog;

	GoldShop(Activity activity, Handler resultHandler) {
		this.activity = activity;
		this.resultHandler = resultHandler;
	}

	/** 弹出购物车对话框，返回其中显示剩余金币的 TextView；计费还没准备好时只提示，返回 null */
	TextView show() {
		// State "ok" opens the cart, "no" shows a loading toast, and any other value is shown as a
		// toast itself.
		if (AppConfig.billingState.equals("ok")) {
			View dialogView = activity.getLayoutInflater().inflate(R.layout.shopping_cart, null);
			// A new dialog is built on each call and replaces the stored reference that dismiss
			// uses.
			shoppingCartDialog = new Dialog(activity, R.style.shopping_cart);
			shoppingCartDialog.setContentView(dialogView);
			shoppingCartDialog.show();

			TextView remainingCoinsText = (TextView) dialogView.findViewById(R.id.remaining_coinsTextView);
			remainingCoinsText.setText(GoldStore.getWallet().getGold() + "");

			TextView price100Text = (TextView) dialogView.findViewById(R.id.tv_country_1btn);
			TextView price600Text = (TextView) dialogView.findViewById(R.id.tv_country_6btn);
			TextView price1200Text = (TextView) dialogView.findViewById(R.id.tv_country_12btn);
			price100Text.setText(AppConfig.currency + " " + AppConfig.price100Gold);
			price600Text.setText(AppConfig.currency + " " + AppConfig.price600Gold);
			price1200Text.setText(AppConfig.currency + " " + AppConfig.price1200Gold);
			return remainingCoinsText;
		} else if (AppConfig.billingState.equals("no")) {
			Toast.makeText(activity, "loading...", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, AppConfig.billingState, Toast.LENGTH_SHORT).show();
		}
		return null;
	}

	/** 购物车的按钮：买金币或关闭。不是购物车的按钮时返回 false */
	boolean onClick(View view) {
		// Returning true tells the calling screen to stop handling the click.
		switch (view.getId()) {
		case R.id.iap_1Button:
			payGold("100gold", "8570f146cb0749ca8dea9ffa61a71170");
			return true;
		case R.id.iap_6Button:
			payGold("600gold", "7d52d3b67e4440f5a2872ec120365126");
			return true;
		case R.id.iap_12Button:
			payGold("1200gold", "9d60472614662c93fc2e3a5ab16f5351");
			return true;
		case R.id.closeButton:
			dismiss();
			return true;
		default:
			return false;
		}
	}

	private void dismiss() {
		if (shoppingCartDialog != null && shoppingCartDialog.isShowing()) {
			shoppingCartDialog.dismiss();
			shoppingCartDialog = null;
		}
	}

	/** 关闭购物车并购买 app_name 对应的金币 */
	private void payGold(String appName, String productId) {
		// The cart is closed before paying, and dismiss is a no-op if it is not showing.
		dismiss();
		Intent intent = new Intent();
		intent.putExtra("app_name", appName);
		intent.putExtra("product_id", productId);
		intent.putExtra("notify_url", AppConfig.serverUrl("http://203.0.113.10/gamedata/tongji/demo_pay_tongji"));
		try {
			SDKCore.pay(activity, intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(SDKError error) {
		String tips = error.getMessage();
		// Empty SDK messages are replaced so the handler always receives non-empty text.
		if (TextUtils.isEmpty(tips)) {
			tips = "SDK occur error!";
		}
		Message msg = new Message();
		msg.what = 0x02;
		msg.obj = tips;
		resultHandler.sendMessage(msg);
	}

	@Override
	public void onSuccessful(int requestCode, Response response) {
		// Only responses of type 101 are forwarded; every other type is dropped.
		if (response.getType() == 101) {
			Message msg = new Message();
			msg.what = 0x0e;
			msg.obj = response.getData();
			msg.arg1 = response.getStatus();
			resultHandler.sendMessage(msg);
		}
	}
}
