/*
 * Self-repeating task that moves the ball once, then re-posts itself on the service handler after
 * 50 ms.
 */
package com.dordavik.android.ad.service;

class BallUpdater implements Runnable {
	final CurtainBallService service;

	BallUpdater(CurtainBallService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.moveBall();
		service.handler.postDelayed(this, 50l);
	}
}
