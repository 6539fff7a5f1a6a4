/*
 * Background worker that makes sure game data is loaded, then finds one product, downloads and
 * unzips its file and charges the wallet. It reports the outcome on the handler's thread through
 * one of four posted runnables. It shares the activity's busy flag with BackKeyListener: run sets
 * the flag, every wait loop and later step checks it so a back press stops the work, and run
 * clears it at the end. The runnables read errorMessage, useGold and targetDir from this object.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.os.Handler;

import com.solmelia.chuangsi.ad.umeng.lolita.data.model.GameInfo;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoodsLoader;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.StatusListener;

import java.io.File;
import java.util.List;

class DownloadThread extends Thread {

    public DownloadThread(final DanceActivity act, final String file, final String check, final int goods, final StatusListener callback,
                          final String targetDir, final boolean useGold) {
        activity = act;
        fileName = file;
        checksum = check;
        productId = goods;
        progressCallback = callback;
        this.targetDir = targetDir;
        this.useGold = useGold;
    }

    @Override
    public void run() {
        // Set before loading, so the wait loops below keep going until data arrives or the user
        // cancels.
        activity.busy = true;
        List<GameInfo> games = NineGameUtil.loadGameData(activity);
        if (activity.app.getGoodsState().equals("1") && games.isEmpty()) {
            // Goods state "1" with no data: poll once a second until the state changes or busy is
            // cleared, then reload.
            while (activity.app.getGoodsState().equals("1") && activity.busy) {
                try {
                    sleep(1000);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
            NineGameUtil.loadGameData(activity);
        } else if (activity.app.getGoodsState().equals("2") && games.isEmpty()) {
            // Goods state "2" with no data: start a GoodsLoader, then poll while the state reads
            // "1" and busy holds. If the state is not "1" right away, the loop does not wait at
            // all.
            final GoodsLoader goodsLoader = new GoodsLoader(activity.app);
            goodsLoader.start();
            while (activity.app.getGoodsState().equals("1") && activity.busy) {
                try {
                    sleep(1000);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (activity.busy) {
            final List<GameInfo> dataList = NineGameUtil.loadGameData(activity);
            // An empty list is reported as a data error only in state "2", and an earlier message
            // is never overwritten.
            if (activity.app.getGoodsState().equals("2") && dataList.isEmpty() && errorMessage == null) {
                errorMessage = activity.getResources().getString(R.string.game_data_exception);
            }
            // The scan has no break, so if two entries share the id the last one wins. With no
            // match, product stays null and the not-acquired path runs.
            for (int i = 0; i < dataList.size(); i++) {
                final GameInfo data = dataList.get(i);
                if (data.getId() == productId) {
                    product = data;
                }
            }

            if (product != null) {
                // The price is fixed at 600 gold or 60 diamonds. For example, 700 gold with
                // useGold passes, and a successful install leaves 100.
                final boolean affordable = useGold ? GoldStore.getWallet().getGold() >= 600 : GoldStore.getWallet().getDiamond() >= 60;
                if (affordable) {
                    // The download runs before any charge, so a failed download or unzip costs
                    // nothing.
                    final String downloadResult = NineGameUtil.downloadGameFile(product.getId(), fileName, activity, progressCallback);
                    // Checked again after the blocking download. If the user cancelled in the
                    // meantime, nothing is unzipped, charged or reported.
                    if (activity.busy) {
                        final boolean unzipResult;
                        if (downloadResult.equals("1")) {
                            // The unzip runs only when the download result is "1". It reads the
                            // archive named fileName from the file directory and passes checksum
                            // and targetDir along.
                            unzipResult = NineGameUtil.unzipFile(activity, new File(NineGameUtil.getFileDir() + "/" + fileName), NineGameUtil.getFileDir(), checksum, targetDir);
                        } else {
                            unzipResult = false;
                        }
                        if (downloadResult.equals("1") && unzipResult) {
                            // Posted before the charge, but the charge and save still happen on
                            // this thread whenever playOutcome runs.
                            handler.post(new CompleteRunnable(this));

                            if (useGold) {
                                GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() - 600);
                            } else {
                                GoldStore.getWallet().setDiamond(GoldStore.getWallet().getDiamond() - 60);
                            }

                            GoldStore.saveWallet(activity);
                        } else {
                            // A download failure outranks an unzip failure when the message is
                            // chosen, and any message already set is kept.
                            if (errorMessage == null && !downloadResult.equals("1")) {
                                errorMessage = activity.getResources().getString(R.string.download_abnormalities);
                            } else if (errorMessage == null && !unzipResult) {
                                errorMessage = activity.getResources().getString(R.string.extracting_abnormal);
                            }
                            handler.post(new ShowErrorRunnable(this));
                        }
                    }
                } else {
                    handler.post(new ShowGoldInadequateRunnable(this));
                }
            } else {
                handler.post(new ShowNotAcquiredRunnable(this));
            }
        }
        // Runs on every path, including cancellation, so the dialog is dismissed and busy is reset
        // even when nothing was posted.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.busy = false;
    }

    final DanceActivity activity;
    /**
     * Null until a failure is recorded. The error and not-acquired runnables fall back to their
     * own strings while it stays null.
     */
    String errorMessage;
    boolean useGold;
    /**
     * Created during construction, so posts go to the looper of the thread that built this object,
     * and that thread must have one.
     */
    private Handler handler = new Handler();
    private String fileName, checksum;
    private int productId;
    private GameInfo product;
    private StatusListener progressCallback;
    String targetDir;

}
