/*
 * Handles the payment result posted for the dance screen. For message 1 it cuts the status out of
 * the result text, checks the order signature, and on status 9000 credits diamonds to the shared
 * GoldStore wallet, saves the wallet and refreshes the activity's coin text. Every outcome is
 * reported to the player through CommonUtils.showDialog. Any exception is printed instead of being
 * thrown back to the looper.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.os.Handler;
import android.os.Message;

import com.solmelia.chuangsi.ad.umeng.lolita.crypto.CommonUtils;
import com.solmelia.chuangsi.ad.umeng.lolita.crypto.OrderSignChecker;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;

class DancePayResultHandler extends Handler {

    DancePayResultHandler(DanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        try {
            // The cast is outside the inner try, so a non-String obj is caught only by the outer
            // catch and shows no dialog.
            final String result = (String) msg.obj;
            switch (msg.what) {
                case 1: {
                    try {
                        // The start marker is used only for its length. For
                        // "resultStatus={9000};memo={}" the cut begins at 0 + 14 and ends at the
                        // index of "};memo=", which is 18, giving "9000". If either marker is
                        // missing, substring throws and the catch below shows the raw result text.
                        final String start = "resultStatus={";
                        final String end = "};memo=";
                        final String resultStatus = result.substring(
                                result.indexOf("resultStatus=") + start.length(),
                                result.indexOf(end)
                        );
                        final OrderSignChecker sign = new OrderSignChecker(result);
                        // A verifySign result of 1 shows the failed-check dialog and skips the
                        // status check, so no diamonds are credited.
                        if (sign.verifySign() == 1) {
                            CommonUtils.showDialog(
                                    activity,
                                    activity.getResources().getString(R.string.prompt),
                                    activity.getResources().getString(R.string.check_sign_failed),
                                    android.R.drawable.ic_dialog_alert
                            );
                        } else {
                            if (resultStatus.equals("9000")) {
                                CommonUtils.showDialog(
                                        activity,
                                        activity.getResources().getString(R.string.prompt),
                                        activity.getResources().getString(R.string.trading_success) + resultStatus,
                                        R.drawable.infoicon
                                );
                                // Diamonds are credited before saving so the stored wallet
                                // includes activity.counter; the text view then shows the gold
                                // count.
                                GoldStore.getWallet().setDiamond(GoldStore.getWallet().getDiamond() + activity.counter);
                                GoldStore.saveWallet(activity.getApplicationContext());
                                activity.remainingCoinsText.setText(GoldStore.getWallet().getGold() + "");
                            } else {
                                CommonUtils.showDialog(
                                        activity,
                                        activity.getResources().getString(R.string.prompt),
                                        activity.getResources().getString(R.string.transaction_fails) + resultStatus,
                                        R.drawable.infoicon
                                );
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        CommonUtils.showDialog(
                                activity,
                                activity.getResources().getString(R.string.prompt),
                                result,
                                R.drawable.infoicon
                        );
                    }
                    break;
                }
                default:
                    break;
            }
            // super.handleMessage runs for every message, whatever its what value, after the
            // switch.
            super.handleMessage(msg);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity whose resources, counter and coin text view every result is applied to.
     */
    final DanceActivity activity;

}
