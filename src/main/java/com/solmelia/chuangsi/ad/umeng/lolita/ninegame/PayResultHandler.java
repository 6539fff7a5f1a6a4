/*
 * Handler, bound to the Looper of the thread that creates it, that reacts to payment messages by
 * their what code. Code 2 shows a tip dialog with the message text, code 14 parses a JSON payment
 * result and may credit gold, and code 4097 shows a short toast with a fixed text. Credits go
 * through GoldStore, are saved with the application context and are followed by refreshGold so the
 * displayed total matches the wallet.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;

import org.json.JSONObject;

class PayResultHandler extends Handler {
	final DressUpActivity activity;

	PayResultHandler(DressUpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: // show a tip dialog
			String msgTemp = (String) msg.obj;
			// Null or empty text is replaced by "unknown" so the dialog never shows a blank
			// message.
			msgTemp = TextUtils.isEmpty(msgTemp) ? "unknown" : msgTemp;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Tips");
			builder.setMessage(msgTemp);
			builder.setPositiveButton("ok", new EmptyDialogClickListener(this));
			builder.create().show();
			break;
		case 14:// payment result notification
			try {
				// A null obj, a parse error or a missing key all land in the catch below, and the
				// message is dropped without any feedback.
				String str = msg.obj.toString();
				JSONObject json = new JSONObject(str);
				String type = json.getString("PRO_TYPE");
				// PRO_TYPE "1" and "2" take identical paths; the type is compared ignoring case.
				if ("1".equalsIgnoreCase(type)) {
					String status = json.getString("ORDER_STATUS");
					String payType = json.getString("PAY_TYPE");
					String proName = json.getString("PRO_NAME");
					// Only status "00" can credit, status "01" shows a toast and other statuses do
					// nothing. The amount depends on PRO_NAME: "600gold" with 500 gold in the
					// wallet leaves 1100 after saving, and unknown names credit nothing.
					if (status.equals("00")) {
						if (payType.equals("401")) {
						} else {
							if (proName.equals("100gold")) {
								GoldStore.getWallet().setGold(
										GoldStore.getWallet().getGold() + 100);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.refreshGold();
							} else if (proName.equals("600gold")) {
								GoldStore.getWallet().setGold(
										GoldStore.getWallet().getGold() + 600);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.refreshGold();
							} else if (proName.equals("1200gold")) {
								GoldStore.getWallet().setGold(
										GoldStore.getWallet().getGold() + 1200);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.refreshGold();
							}
						}
					} else if (status.equals("01")) {
						Toast toastPort = Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25",
								Toast.LENGTH_SHORT);
						toastPort.show();
					}
				}
				// A separate if, but a type cannot equal both "1" and "2", so at most one branch
				// runs per message.
				if ("2".equalsIgnoreCase(type)) {
					String status = json.getString("ORDER_STATUS");
					String payType = json.getString("PAY_TYPE");
					String proName = json.getString("PRO_NAME");
					if (status.equals("00")) { // payment succeeded
						if (payType.equals("401")) {
						} else {
							if (proName.equals("100gold")) {
								GoldStore.getWallet().setGold(
										GoldStore.getWallet().getGold() + 100);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.refreshGold();
							} else if (proName.equals("600gold")) {
								GoldStore.getWallet().setGold(
										GoldStore.getWallet().getGold() + 600);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.refreshGold();
							} else if (proName.equals("1200gold")) {
								GoldStore.getWallet().setGold(
										GoldStore.getWallet().getGold() + 1200);
								GoldStore.saveWallet(activity
										.getApplicationContext());
								activity.refreshGold();
							}
						}
					} else if (status.equals("01")) {
						Toast toastPort = Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25",
								Toast.LENGTH_SHORT);
						toastPort.show();
					}
				}
			} catch (Exception ignored) {
			}
			break;
		case 4097:
			Toast toast = Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25",
					Toast.LENGTH_SHORT);
			toast.show();
			break;
		}
	}
}
