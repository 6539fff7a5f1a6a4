/*
 * Handles taps on an EntranceView by handing its badge count to AdFileUtils, then clearing the
 * badge and the shared updateCount.
 */
package com.selnenia.adsdk.entrance;

import android.view.View;

import com.selnenia.adsdk.AdFileUtils;

class EntranceClickListener implements View.OnClickListener {

	final EntranceView entranceView;
	
	EntranceClickListener(EntranceView entranceView){
		super();
		this.entranceView=entranceView;
	}
	
	@Override
	public void onClick(View v) {
		// The count must be read here, before setCount(0) below, or the handler would always
		// receive 0.
		AdFileUtils.handleEntranceClick(entranceView.getContext(),entranceView.count);
		entranceView.setCount(0);

		AdFileUtils.getInstance().updateCount = 0;
	}

}
