/*
 * An AsyncTask that runs a TaskRunner's listener off the main thread. It reports through progress
 * updates rather than its return value: code 1 carries an error message and code 2 carries the
 * result. onPostExecute then clears the runner's task and running state so the runner can start
 * again.
 */
package com.selnenia.adsdk.api;

import android.os.AsyncTask;

import com.selnenia.adsdk.network.DeviceInfo;

import java.net.SocketTimeoutException;

class TaskWorker extends AsyncTask<Object, Object, Object> {
	final TaskRunner runner;

	TaskWorker(TaskRunner runner) {
		this.runner = runner;
	}

	@Override
	protected Object doInBackground(Object... data) {

		// With no network, the request is skipped and an error is reported instead. If the check
		// itself throws, the exception is only printed and the request goes ahead.
		try {
			// -100 means there is no network connection
			if (runner.checkNetwork
					&& DeviceInfo.getNetworkStatus(runner.context) == -100) {
				this.publishProgress(1, "Network is not connect!");
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (runner.listener != null) {
				Object result = runner.listener.handleRequest(runner.requestType, data);
				if (!isCancelled())
					this.publishProgress(2, result);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			String message = "";
			// For timeouts, toString is used so the message includes the exception class name.
			// Other exceptions pass only their message.
			if (ex instanceof SocketTimeoutException)
				message = ex.toString();
			else
				message = ex.getMessage();
			if (!isCancelled())
				this.publishProgress(1, message);
		}

		return null;

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (runner.task != null) {
			runner.task.cancel(true);

			try {
				runner.task.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		runner.running = false;
		runner.task = null;
	}

	@Override
	protected void onProgressUpdate(Object... data) {

		if (runner.listener != null) {

			// data[0]: 1 = error message, 2 = result
			switch (Integer.parseInt(data[0].toString())) {
			case 1: {

				String msg = data[1] == null ? null : data[1].toString();
				if (runner.listener != null)
					runner.listener.onError(runner.requestType, msg);
				
				break;
			}

			case 2: {

				if (runner.listener != null)
					runner.listener.onResult(runner.requestType, data);
				
				break;
			}

			}

		}

		// Cleared after every update, while task stays set until onPostExecute, so isRunning stays
		// true until the worker fully ends.
		runner.running = false;

	}

}
