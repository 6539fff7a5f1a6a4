/*
 * Gives each request object one TaskRunner and registers the object as that runner's listener, so
 * background work calls back into subclasses through ResultListener. restart cancels the current
 * runner and builds a fresh one. runTask starts the runner either with the given parameters or
 * with none.
 */
package com.selnenia.adsdk.api;

import android.content.Context;

public abstract class AsyncRequestBase implements ResultListener {
	private Context context;
	private TaskRunner taskRunner;

	public AsyncRequestBase(Context context) {
		this.context = context;
		initRunner();
	}

	private void initRunner() {
		if (taskRunner != null) {
			taskRunner.setListener(null);
		}
		taskRunner = new TaskRunner();
		taskRunner.setContext(context);
		taskRunner.setListener(this);
	}

	protected void restart() {
		if (taskRunner != null) {
			taskRunner.cancel();
			taskRunner = null;
		}
		initRunner();
	}

	protected void runTask(Object... params) {
		try {

			if (null != params && params.length > 0) {
				taskRunner.execute(params);
			} else {
				taskRunner.start();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
