/*
 * Handles payment results that arrive as messages on the dance screen. Message 2 shows its text in
 * an alert and 4097 shows a payment-failure toast. Message 14 carries a JSON order result that can
 * credit gold to the shared wallet, save it and reopen the shopping cart. Other codes are ignored.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;

import org.json.JSONObject;

class PayHandler extends Handler {

    PayHandler(DanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String strRet;

        switch (msg.what) {
            case 2: {
                // msg.obj must be a String for this cast, and empty or null text is shown as
                // "unknown".
                strRet = (String) msg.obj;
                if (TextUtils.isEmpty(strRet))
                    strRet = "unknown";
                new AlertDialog.Builder(activity)
                        .setTitle("Tips")
                        .setMessage(strRet)
                        .setPositiveButton("ok", new EmptyClickListener(this))
                        .create().show();
            }
            break;
            case 14: {
                try {
                    // A non-JSON payload or a missing key throws here; the catch below takes it,
                    // so the message is dropped with no feedback.
                    String str = msg.obj.toString();
                    JSONObject obj = new JSONObject(str);
                    String pro_type = obj.getString("PRO_TYPE");
                    // PRO_TYPE "1" and "2" get the same handling below, any other value does
                    // nothing, and the comparison ignores case.
                    if ("1".equalsIgnoreCase(pro_type)) {

                        String order_status = obj.getString("ORDER_STATUS");
                        String pay_type = obj.getString("PAY_TYPE");
                        String pro_name = obj.getString("PRO_NAME");

                        // Status "00" credits gold unless PAY_TYPE is "401", and "01" shows the
                        // failure toast. Any other status changes nothing.
                        if (order_status.equals("00")) {

                            if (!pay_type.equals("401")) {

                                // The amount comes from the product name. For example, "600gold"
                                // turns a balance of 50 into 650, which is saved before the cart
                                // is shown. An unknown name credits nothing.
                                if (pro_name.equals("100gold")) {

                                    GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 100);
                                    GoldStore.saveWallet(activity.getApplicationContext());
                                    activity.showShoppingCart();
                                } else if (pro_name.equals("600gold")) {

                                    GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 600);
                                    GoldStore.saveWallet(activity.getApplicationContext());
                                    activity.showShoppingCart();

                                } else if (pro_name.equals("1200gold")) {

                                    GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 1200);
                                    GoldStore.saveWallet(activity.getApplicationContext());
                                    activity.showShoppingCart();

                                }

                            }


                        } else if (order_status.equals("01")) {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // This is a separate if rather than an else, but PRO_TYPE cannot equal both
                    // values, so at most one block runs per message.
                    if ("2".equalsIgnoreCase(pro_type)) {

                        String order_status = obj.getString("ORDER_STATUS");
                        String pay_type = obj.getString("PAY_TYPE");
                        String pro_name = obj.getString("PRO_NAME");

                        if (order_status.equals("00")) {
                            if (!pay_type.equals("401")) {

                                if (pro_name.equals("100gold")) {

                                    GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 100);
                                    GoldStore.saveWallet(activity.getApplicationContext());
                                    activity.showShoppingCart();

                                } else if (pro_name.equals("600gold")) {

                                    GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 600);
                                    GoldStore.saveWallet(activity.getApplicationContext());
                                    activity.showShoppingCart();

                                } else if (pro_name.equals("1200gold")) {

                                    GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 1200);
                                    GoldStore.saveWallet(activity.getApplicationContext());
                                    activity.showShoppingCart();

                                }
                            }

                        } else if (order_status.equals("01")) {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Either break ends case 14. The catch swallows every exception, so nothing
                    // escapes handleMessage.
                    break;
                } catch (Exception ignored) {
                }
                break;

            }
            case 4097: {
                // A fixed failure toast, with no wallet change.
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
            }
            break;
            default:
                break;
        }

    }


    final DanceActivity activity;

}
