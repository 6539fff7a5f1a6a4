/*
 * Refreshes the dice screen after a round. It replays the current video; if gold changed, it
 * animates the result icon and updates the total. It always hides the dice layout.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;

class DiceRefreshRunnable implements Runnable {

    DiceRefreshRunnable(final DiceActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        activity.videoView.playFile(false, activity.currentVideo, true);
        if (activity.goldChanged) {
            NineGameUtil.animateImageView(activity, activity.resultImage, activity.resultIcon);
            // Reads the shared wallet rather than a cached value, so the text shows whatever
            // balance was last stored there.
            activity.totalGoldText.setText(GoldStore.getWallet().getGold() + "");
        }
        activity.diceLayout.setVisibility(View.INVISIBLE);
    }

    private final DiceActivity activity;

}
