/*
 * Posted after a successful download and unzip. It requires targetDir to hold a decimal integer,
 * which it passes to playOutcome.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

class CompleteRunnable implements Runnable {

    CompleteRunnable(final DownloadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.playOutcome(Integer.valueOf(owner.targetDir));
    }

    final DownloadThread owner;

}
