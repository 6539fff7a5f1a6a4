/*
 * Runs one TaskWorker at a time on a static pool of four threads, or on the default AsyncTask
 * executor on older platforms. The worker reads the listener, request type and context held here.
 * execute does nothing while a worker exists or running is set, yet still returns true. The worker
 * clears both when it finishes, and cancel clears them at once.
 */
package com.selnenia.adsdk.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {

	private final int initialRetries = 1;
	private final int maxRetries = 2;
	private static ExecutorService executor = Executors.newFixedThreadPool(4);
	int requestType;
	ResultListener listener;
	TaskWorker task;
	Context context;
	boolean running = false;
	public boolean checkNetwork = true;

	public TaskRunner() {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public boolean start() {
		
		boolean result = true;
		try {

			// Passes a single Integer 0, so handleRequest always receives a non-empty params
			// array.
			execute(Integer.valueOf(0));

		} catch (Exception ex) {
			result = false;
		}

		return result;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean execute(Object... data) {
		
		try {
			if (!isRunning()) {

				running = true;

				task = new TaskWorker(this);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(executor, data);
				} else {
					task.execute(data);
				}

			}

		} catch (Exception ex) {
			throw ex;
		}

		return true;
	}

	public boolean isRunning() {
		
		return running || task != null;
	}

	public void cancel() {
		
		if (task != null) {
			
			task.cancel(true);
            task = null;
           
		}
		this.running = false;
	}

}
