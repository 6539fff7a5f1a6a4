/*
 * Tells the user the balance is below the price, choosing the gold or diamond message by the
 * thread's useGold flag. It then opens the shopping cart.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;

class ShowGoldInadequateRunnable implements Runnable {

    ShowGoldInadequateRunnable(final DownloadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.useGold) {
            NineGameUtil.showToast(owner.activity.getApplicationContext(), owner.activity.getResources().getString(R.string.gold_inadequate2)).show();
        } else {
            NineGameUtil.showToast(owner.activity.getApplicationContext(), owner.activity.getResources().getString(R.string.diamond_inadequate2)).show();
        }
        // The cart opens in both cases, after the toast.
        owner.activity.showShoppingCart();
    }

    final DownloadThread owner;

}
