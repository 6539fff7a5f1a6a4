/*
 * Turns payment result messages into prompt dialogs and wallet updates, on the thread that owns
 * this Handler. Only messages with what == 1 are handled. The string in msg.obj is checked by
 * OrderSignChecker and its resultStatus is extracted. A status of 9000 credits
 * activity.pendingDiamonds to the GoldStore wallet, saves it and refreshes goldText. A parsing
 * failure shows the raw result string instead.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.os.Handler;
import android.os.Message;

import com.solmelia.chuangsi.ad.umeng.lolita.crypto.CommonUtils;
import com.solmelia.chuangsi.ad.umeng.lolita.crypto.OrderSignChecker;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;

class DialogHandler extends Handler {
    final DressUpActivity activity;

    DialogHandler(DressUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String result = (String)msg.obj;
            switch(msg.what) {
                case 1:
                    try {
                        int statusIndex = result.indexOf("resultStatus=");
                        // Takes the text between "resultStatus={" and "};memo=", so
                        // "resultStatus={9000};memo=..." gives "9000". If "};memo=" is absent, the
                        // end index is -1, substring throws, and the catch below handles it.
                        String status = result.substring("resultStatus={".length() + statusIndex, result.indexOf("};memo="));
                        // A verifySign result of 1 shows the check-failed dialog and leaves the
                        // wallet untouched.
                        if(new OrderSignChecker(result).verifySign() == 1) {
                            CommonUtils.showDialog(this.activity, this.activity.getResources().getString(R.string.prompt), this.activity.getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
                            break;
                        }

                        if(status.equals("9000")) {
                            CommonUtils.showDialog(this.activity, this.activity.getResources().getString(R.string.prompt), (new StringBuilder(String.valueOf(this.activity.getResources().getString(R.string.trading_success)))).append(status).toString(), R.drawable.infoicon);
                            // The credit is saved at once so the new balance is on disk before the
                            // next loadWallet.
                            GoldStore.getWallet().setDiamond(GoldStore.getWallet().getDiamond() + this.activity.pendingDiamonds);
                            GoldStore.saveWallet(this.activity.getApplicationContext());
                            this.activity.goldText.setText((new StringBuilder(String.valueOf(GoldStore.getWallet().getGold()))).toString());
                            break;
                        }

                        CommonUtils.showDialog(this.activity, this.activity.getResources().getString(R.string.prompt), (new StringBuilder(String.valueOf(this.activity.getResources().getString(R.string.transaction_fails)))).append(status).toString(), R.drawable.infoicon);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while parsing or checking shows the whole raw reply
                        // instead.
                        CommonUtils.showDialog(this.activity, this.activity.getResources().getString(R.string.prompt), result, R.drawable.infoicon);
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
