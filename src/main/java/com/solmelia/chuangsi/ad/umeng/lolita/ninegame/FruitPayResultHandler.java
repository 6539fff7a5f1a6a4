/*
 * Handler for payment results posted to FruitActivity as what code 1 with a String result. It cuts
 * the status out of the result text, checks the order signature with OrderSignChecker, and on
 * success adds activity.pendingCoins to the GoldStore wallet, saves it and shows the new total;
 * every other outcome shows a prompt dialog.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.os.Handler;
import android.os.Message;

import com.solmelia.chuangsi.ad.umeng.lolita.crypto.CommonUtils;
import com.solmelia.chuangsi.ad.umeng.lolita.crypto.OrderSignChecker;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;

class FruitPayResultHandler extends Handler {

    /** 主窗口与处理器的前向引用 */
    final FruitActivity activity;

	/**
	 * 创建支付结果处理器
	 *
	 * @param homePage 主窗口
	 */
	FruitPayResultHandler(FruitActivity homePage) {
		activity = homePage;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// The cast throws if obj is not a String, and the outer catch only logs it.
			String ret = (String) msg.obj;
			switch (msg.what) {
				case 1: {
					try {
						int separatorIndex = ret.indexOf("resultStatus=");
						// The status is the text between resultStatus={ and };memo=, so
						// resultStatus={9000};memo= gives 9000. If };memo= is missing, substring
						// throws and the catch shows the raw result text instead.
						String statusText = ret.substring(separatorIndex + "resultStatus={".length(), ret.indexOf("};memo="));
						// The signature check runs first: a result of 1 shows the sign-failed
						// alert even when the status would mean success, and no gold is added.
						if (new OrderSignChecker(ret).verifySign() == 1) {
							CommonUtils.showDialog(activity, activity.getResources().getString(R.string.prompt), activity.getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
						} else if (statusText.equals("9000")) {
							CommonUtils.showDialog(activity, activity.getResources().getString(R.string.prompt), activity.getResources().getString(R.string.trading_success) + statusText, R.drawable.infoicon);

							// pendingCoins must be set by the activity before the payment starts
							// and is added as is, so 300 on a wallet of 100 gives 400.
							GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + activity.pendingCoins);
							GoldStore.saveWallet(activity.getApplicationContext());
							activity.coinsTextView.setText(String.valueOf(GoldStore.getWallet().getGold()));
						} else {
							CommonUtils.showDialog(activity, activity.getResources().getString(R.string.prompt), activity.getResources().getString(R.string.transaction_fails) + statusText, R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CommonUtils.showDialog(activity, activity.getResources().getString(R.string.prompt), ret, R.drawable.infoicon);
					}

					break;
				}
			}
			// Every message reaches the base Handler afterwards, so codes other than 1 get only
			// the default handling.
			super.handleMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
