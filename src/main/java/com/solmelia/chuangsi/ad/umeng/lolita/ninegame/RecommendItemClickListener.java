/*
 * Opens the URL that the activity's adapter gives for the clicked position in
 * EmbedBrowserActivity, inside the app.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.dordavik.android.embedbrowser.EmbedBrowserActivity;

/**
 * 推荐列表点击：在内置浏览器中打开该项的地址
 */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	final RecommendActivity activity;

	RecommendItemClickListener(RecommendActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(activity.adapter.getItemUrl(position)));
		// setClass makes the ACTION_VIEW intent explicit, so it always goes to
		// EmbedBrowserActivity and never to another app that handles the URL. The URL is carried
		// as the intent's data.
		intent.setClass(activity, EmbedBrowserActivity.class);
		activity.startActivity(intent);
	}
}
