/*
 * Reports that the requested product was not found in the game data. If the thread already set
 * errorMessage, for example the game-data error for an empty list in state "2", that message is
 * shown instead.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;

class ShowNotAcquiredRunnable implements Runnable {

    ShowNotAcquiredRunnable(final DownloadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.errorMessage != null) {
            NineGameUtil.showToast(owner.activity.getApplicationContext(), owner.errorMessage).show();
        } else {
            NineGameUtil.showToast(owner.activity.getApplicationContext(), owner.activity.getResources().getString(R.string.not_acquired_game)).show();
        }
    }

    final DownloadThread owner;

}
