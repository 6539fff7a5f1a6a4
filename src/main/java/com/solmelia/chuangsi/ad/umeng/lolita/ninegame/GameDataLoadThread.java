/*
 * Background worker that loads the game list, waits while the goods state is "1", finds the entry
 * whose id equals itemId, checks the wallet against a fixed price (600 gold or 60 diamonds), then
 * downloads and unzips the game file. Results go back through runnables posted to handler:
 * GameDownloadedRunnable on success, and DownloadErrorRunnable, InadequateAmountRunnable or
 * NotAcquiredRunnable otherwise, each reading this thread's activity, useGold and errorMessage
 * fields. The activity's downloading flag is shared with DialogCancelKeyListener, which clears it
 * to stop the waits and skip the remaining steps.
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

class GameDataLoadThread extends Thread {
	final DressUpActivity activity;
	private String gameFile;
	private GameInfo matchedItem;
	boolean useGold;
	private String md5;
	private int itemId;
	private StatusListener progressListener;
	String extra;
	String errorMessage;
	/**
	 * Created in a field initializer, so the Handler binds to the Looper of the thread that
	 * constructs this object, and posted runnables run there rather than on this worker thread.
	 */
	private Handler handler = new Handler();

	public GameDataLoadThread(DressUpActivity activity, String gameFile, String md5, int itemId, StatusListener progressListener, String extra, boolean useGold) {
		super();
		this.activity = activity;
		this.gameFile = gameFile;
		this.md5 = md5;
		this.itemId = itemId;
		this.progressListener = progressListener;
		this.extra = extra;
		this.useGold = useGold;
	}

	@Override
	public void run() {
		// Set first so the wait loops below keep polling until the goods state changes or a Back
		// press clears the flag.
		this.activity.downloading = true;
		List<GameInfo> list = NineGameUtil.loadGameData(this.activity);
		// With an empty list and state "1", polls once a second until the state leaves "1" or
		// downloading is cleared, then reloads the list.
		if (this.activity.app.getGoodsState().equals("1") && list.isEmpty()) {
			while (this.activity.app.getGoodsState().equals("1") && this.activity.downloading) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			list = NineGameUtil.loadGameData(this.activity);
		} else if (this.activity.app.getGoodsState().equals("2") && list.isEmpty()) {
			// With state "2" and an empty list, a GoodsLoader is started before the same
			// once-a-second wait, which only waits while the state reads "1".
			GoodsLoader goodsLoader = new GoodsLoader(this.activity.app);
			goodsLoader.start();
			while (this.activity.app.getGoodsState().equals("1") && this.activity.downloading) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Skipped entirely once downloading has been cleared; only the dialog cleanup below then
		// runs.
		if (this.activity.downloading) {
			list = NineGameUtil.loadGameData(this.activity);
			// A message already stored is never overwritten; the empty-data text is set only when
			// no message exists yet.
			if (this.activity.app.getGoodsState().equals("2") && list.isEmpty() && errorMessage == null) {
				errorMessage = this.activity.getResources().getString(R.string.game_data_exception);
			}
			// Scans the whole list without breaking, so with duplicate ids the last matching entry
			// is used.
			for (int i = 0; i < list.size(); i++) {
				GameInfo gameInfo = list.get(i);
				if (gameInfo.getId() == itemId) {
					matchedItem = gameInfo;
				}
			}
			if (matchedItem != null) {
				boolean amountAdequate;
				// Example: with useGold true and 599 gold, amountAdequate is false and
				// InadequateAmountRunnable is posted without any download.
				if (useGold) {
					amountAdequate = GoldStore.getWallet().getGold() >= 600;
				} else {
					amountAdequate = GoldStore.getWallet().getDiamond() >= 60;
				}
				if (amountAdequate) {
					String downloadResult = NineGameUtil.downloadGameFile(matchedItem.getId(), gameFile, activity, this.progressListener);
					// Checked again because the download may have been cancelled meanwhile; if the
					// flag is cleared, no result runnable is posted at all.
					if (this.activity.downloading) {
						boolean unzipResult = false;
						// Unzipping is attempted only when the download returned "1".
						if (downloadResult.equals("1")) {
							unzipResult = NineGameUtil.unzipFile(activity, new File(NineGameUtil.getFileDir() + "/" + gameFile), NineGameUtil.getFileDir(), this.md5, this.extra);
						}
						if (downloadResult.equals("1") && unzipResult) {
							handler.post(new GameDownloadedRunnable(this));
							// The price is charged only after both download and unzip succeed, and
							// the wallet is saved right after.
							if (useGold) {
								int goldCount = GoldStore.getWallet().getGold();
								GoldStore.getWallet().setGold(goldCount - 600);
							} else {
								int diamondCount = GoldStore.getWallet().getDiamond();
								GoldStore.getWallet().setDiamond(diamondCount - 60);
							}
							GoldStore.saveWallet(activity);
						} else {
							// The download failure text takes precedence over the unzip one, and
							// either is set only if no message exists yet.
							if (errorMessage == null && !downloadResult.equals("1")) {
								errorMessage = this.activity.getResources().getString(R.string.download_abnormalities);
							} else if (errorMessage == null && !unzipResult) {
								errorMessage = activity.getResources().getString(R.string.extracting_abnormal);
							}
							handler.post(new DownloadErrorRunnable(this));
						}
					}
				} else {
					handler.post(new InadequateAmountRunnable(this));
				}
			} else {
				handler.post(new NotAcquiredRunnable(this));
			}
		}
		// Runs on every path, including cancellation, before downloading is finally cleared.
		if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.dismiss();
			this.activity.progressDialog = null;
		}
		this.activity.downloading = false;
	}
}
