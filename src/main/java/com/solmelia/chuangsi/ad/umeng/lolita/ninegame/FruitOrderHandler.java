/*
 * Handler that reacts to order messages for FruitActivity according to their what code. Code 2
 * shows the message text in an alert. Code 14 parses a JSON payment result; for a successful order
 * of a known gold package it adds gold to the GoldStore wallet, saves it and refreshes the
 * shopping cart view. Code 4097, and an order status of 01, show a short payment-failed toast, and
 * other codes are ignored.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;

import org.json.JSONObject;

/**
 * 订单事件句柄类
 * 
 */
class FruitOrderHandler extends Handler {

    /** 主窗口与处理器的前向引用 */
    final FruitActivity activity;

	/**
	 * 创建订单句柄类
	 * 
	 * @param homePage 主窗体
	 */
	FruitOrderHandler(FruitActivity homePage) {
        activity = homePage;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

			case 2: {
				// msg.obj is cast to String, so senders of code 2 must put a String or null there;
				// null or empty text falls back to unknown.
				String orderInfo = (String) msg.obj;
				String message = TextUtils.isEmpty(orderInfo) ? "unknown"
						: orderInfo;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Tips");
				builder.setMessage(message);
				// The listener only carries this handler, and the alert closes through the
				// AlertDialog button's default behaviour.
				builder.setPositiveButton("ok", new OrderDialogOkListener(this));
				builder.create().show();
				break;
			}
			case 14:
				// Any exception while parsing or reading keys, such as malformed JSON, a missing
				// key or a null obj, is caught below and ends handling without a toast or dialog.
				try {
					String payResult = msg.obj.toString();
					JSONObject resultJson = new JSONObject(payResult);
					
					// PRO_TYPE selects one of two branches, 1 or 2, which apply the same rules;
					// any other value leaves the wallet untouched.
					String tag = resultJson.getString("PRO_TYPE");
					
					if("1".equalsIgnoreCase(tag)){
						
					// All three keys are read with getString, which throws for a missing key, so
					// the whole message is abandoned if any one is absent.
					String orderStatus = resultJson.getString("ORDER_STATUS");
					String StringresultJson = resultJson.getString("PAY_TYPE");
					String getpay = resultJson.getString("PRO_NAME");
						// With status 00 and PAY_TYPE 401 no gold is added; for any other pay type
						// PRO_NAME decides the amount.
						if (orderStatus.equals("00")) {
						if(StringresultJson.equals("401")){
						} else{
							// Only the exact names 100gold, 600gold and 1200gold add coins: a
							// wallet at 50 receiving 600gold becomes 650, is saved, and then the
							// cart is shown. Unknown names add nothing.
							if(getpay.equals("100gold")){
							
							GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 100);
							// Saving right after setGold keeps the stored wallet in step with the
							// in-memory one before the view is refreshed.
							GoldStore.saveWallet(activity.getApplicationContext());
							activity.showShoppingCart();				
							}else if(getpay.equals("600gold")){
								GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 600);
								GoldStore.saveWallet(activity.getApplicationContext());
								activity.showShoppingCart();	
								}else if(getpay.equals("1200gold")){
									GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 1200);
									GoldStore.saveWallet(activity.getApplicationContext());
									activity.showShoppingCart();}
							}								
					
				} else if (orderStatus.equals("01")) {
					// Status 01 shows the failure toast, and any other status is ignored.
					Toast toast = Toast.makeText(activity, "支付失败",
							Toast.LENGTH_SHORT);
					toast.show();
				}
}
					// Checked with a separate if rather than else-if; since tag holds one value,
					// at most one of the two branches runs.
					if("2".equalsIgnoreCase(tag)){
						
						String orderStatus = resultJson.getString("ORDER_STATUS");
						String StringresultJson = resultJson.getString("PAY_TYPE");
						String getpay = resultJson.getString("PRO_NAME");
							if (orderStatus.equals("00")) {
							if(StringresultJson.equals("401")){
								
							} else{	
								
								if(getpay.equals("100gold")){
									GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 100);
									GoldStore.saveWallet(activity.getApplicationContext());
									activity.showShoppingCart();																			
								}else if(getpay.equals("600gold")){
									GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 600);
									GoldStore.saveWallet(activity.getApplicationContext());
									activity.showShoppingCart();	
									}else if(getpay.equals("1200gold")){
										GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 1200);
										GoldStore.saveWallet(activity.getApplicationContext());
										activity.showShoppingCart();}
								}								
						
					} else if (orderStatus.equals("01")) {
						Toast toast = Toast.makeText(activity, "支付失败",
								Toast.LENGTH_SHORT);
						toast.show();
					}
	}
				} catch (Exception e) {
					
				}
				break;			
			// 4097 needs no payload and shows the same failure toast as status 01.
			case 4097:
				
				Toast toast = Toast.makeText(activity, "支付失败",
						Toast.LENGTH_SHORT);
				toast.show();
				break;
		}
	}
}
