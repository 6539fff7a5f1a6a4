/*
 * Scheduled by CountdownView.start; when it fires, the rings fade to alpha offset 35.
 */
package com.dordavik.android.ad;

class TickRunnable implements Runnable {

	final CountdownView view;

	TickRunnable(CountdownView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.setFade(35);
	}
}
