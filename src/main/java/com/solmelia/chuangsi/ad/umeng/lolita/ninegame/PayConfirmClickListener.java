/*
 * Click listener for a CenterDialog's confirm button: it holds every argument of a game purchase
 * and, on click, hands them unchanged to DressUpActivity.startGameDownload, then dismisses the
 * dialog. The fields match the parameters of GameDataLoadThread's constructor, with useGold
 * choosing between the gold and diamond price.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.StatusListener;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;

final class PayConfirmClickListener implements View.OnClickListener {
	final DressUpActivity activity;
	private final String gameFile;
	private final String md5;
	private final boolean useGold;
	private final CenterDialog dialog;
	private final int itemId;
	private final String extra;
	private final StatusListener progressListener;

	PayConfirmClickListener(DressUpActivity activity, String gameFile, String md5, int itemId, StatusListener progressListener, String extra,
			boolean useGold, CenterDialog dialog) {
		super();
		this.activity = activity;
		this.gameFile = gameFile;
		this.md5 = md5;
		this.itemId = itemId;
		this.progressListener = progressListener;
		this.extra = extra;
		this.useGold = useGold;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.startGameDownload(gameFile, md5, itemId, progressListener, extra, useGold);
		dialog.dismiss();
	}
}
