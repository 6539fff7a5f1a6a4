/*
 * Main-thread handler for MainActivity's payment and product messages, dispatching on
 * message.what. Code 14 carries a JSON payment result that can credit gold to GoldStore's wallet,
 * save it and refresh the shopping cart. Code 4097 shows a failure toast, code 2 shows a tips
 * dialog with the message text, and code 20002 asks the activity to load products. Other codes are
 * ignored.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;

import org.json.JSONObject;

class PaymentHandler extends Handler {
	final MainActivity activity;

	PaymentHandler(MainActivity parent) {
		this.activity = parent;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {

		// 支付
		case 14:

			// getString throws when a key is missing, so malformed JSON, a null obj or a payload
			// without any field read below ends in the catch with nothing credited.
			try {
				String s = message.obj.toString();
				JSONObject xml = new JSONObject(s);

				// Product types 1 and 2 run the same logic: status 00 can grant gold, 01 shows a
				// failure toast, and any other status does nothing.
				if ("1".equalsIgnoreCase(xml.getString("PRO_TYPE"))) {
					String status = xml.getString("ORDER_STATUS"); // 订单状态
					String paytype = xml.getString("PAY_TYPE");
					String name = xml.getString("PRO_NAME");
					if (status.equals("00"))
					{
						// Pay type 401 never credits gold, even with status 00.
						if (!paytype.equals("401")) {
							// Names map to fixed amounts: 100gold, 600gold and 1200gold add 100,
							// 600 and 1200, so a wallet at 50 becomes 650 after a 600gold order.
							// The wallet is saved before the cart is refreshed, and an unknown
							// name changes nothing.
							if (name.equals("100gold")) {
								GoldStore.getWallet().setGold(
										GoldStore.getWallet().getGold() + 100);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.showShoppingCart();
							} else if (name.equals("600gold")) {
								GoldStore.getWallet().setGold(
										GoldStore.getWallet().getGold() + 600);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.showShoppingCart();
							} else if (name.equals("1200gold")) {
								GoldStore.getWallet()
										.setGold(GoldStore.getWallet().getGold()
												+ 1200);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.showShoppingCart();
							}
						}

					} else if (status.equals("01")) // 订单异常
					{
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT)
								.show();
					}
				}

				// A separate if rather than an else branch; PRO_TYPE cannot equal both 1 and 2, so
				// at most one block credits gold.
				if ("2".equalsIgnoreCase(xml.getString("PRO_TYPE"))) {
					String status2 = xml.getString("ORDER_STATUS"); // 订单状态
					String paytype2 = xml.getString("PAY_TYPE");
					String name2 = xml.getString("PRO_NAME");
					if (status2.equals("00"))
					{
						if (!paytype2.equals("401")) {
							if (name2.equals("100gold")) {
								GoldStore.getWallet().setGold(
										GoldStore.getWallet().getGold() + 100);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.showShoppingCart();
							} else if (name2.equals("600gold")) {
								GoldStore.getWallet().setGold(
										GoldStore.getWallet().getGold() + 600);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.showShoppingCart();
							} else if (name2.equals("1200gold")) {
								GoldStore.getWallet()
										.setGold(GoldStore.getWallet().getGold()
												+ 1200);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.showShoppingCart();
							}
						}

					} else if (status2.equals("01")) // 订单异常
					{
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}

			catch (Exception e) {

			}

			break;

		case 4097:
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			break;

		case 2: {
			// A null or empty result is shown as unknown; obj must be a String or null, or the
			// cast throws.
			String result = (String) message.obj;
			if (TextUtils.isEmpty(result))
				result = "unknown";
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Tips");
			builder.setMessage(result);
			builder.setPositiveButton("ok",
					new AlertClickListener(PaymentHandler.this));
			builder.create().show();
			break;
		}
		case 20002:
			activity.loadProducts();
			break;
		}
	}
}
