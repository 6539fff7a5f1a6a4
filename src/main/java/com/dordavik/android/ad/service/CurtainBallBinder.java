/*
 * Binder that lets a bound client read and change the curtain-ball service's view, counter, layout
 * params and publisher tag by writing straight to the service's package-private fields.
 */
package com.dordavik.android.ad.service;

import android.os.Binder;
import android.view.View;
import android.view.WindowManager;

import com.dordavik.android.ad.AdTag;

public class CurtainBallBinder extends Binder {
	final CurtainBallService service;

	public CurtainBallBinder(CurtainBallService service) {
		super();

		this.service = service;
	}

	public View getView() {
		return (View) this.service.adView;
	}

	public void setCounter(int counter) {
		this.service.counter = counter;
		// Pushes the new value to the view at once, so the displayed count stays in step with the
		// stored counter.
		this.service.adView.setCount(this.service.counter);
	}

	public void setParams(WindowManager.LayoutParams params) {
		this.service.params = params;
		// moveBall reads params, so the new values are applied immediately; for a fixed view
		// moveBall does nothing.
		this.service.moveBall();
	}

	public void setPubInfo(AdTag pub) {
		this.service.pubInfo = pub;
	}

	public WindowManager.LayoutParams getParams() {
		return this.service.params;
	}

	public int getCounter() {
		return this.service.counter;
	}
}
