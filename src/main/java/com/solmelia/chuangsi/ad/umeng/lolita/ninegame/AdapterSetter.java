/*
 * Runs on the handler thread once ListLoadThread has finished loading, and binds the loaded
 * entries to the activity's list view.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.adapter.RecommendAdapter;

class AdapterSetter implements Runnable {
	final ListLoadThread task;

	AdapterSetter(ListLoadThread parent) {
		this.task = parent;
	}

	@Override
	public void run() {
		// An empty or failed load leaves the old adapter in place, and so does a list view that
		// has not been created yet.
		if (task.results !=null && !task.results.isEmpty()
				&& task.activity.listView != null) {
			task.activity.adapter = new RecommendAdapter(task.activity,
					task.activity.screenWidth, task.results);

			task.activity.listView.setAdapter(task.activity.adapter);
		}
	}
}
