/*
 * Dialog built with the given style that shows the passed view centered in its window, with
 * whatever lies behind it dimmed.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CenterDialog extends Dialog {
	public CenterDialog(Context context, View view, int style) {
		super(context, style);
		setContentView(view);
	 
		Window window = getWindow();
	 
		WindowManager.LayoutParams wl = window.getAttributes();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wl.gravity = Gravity.CENTER;
	 
		// Range is 0 (no dimming) to 1 (opaque); it only takes effect because FLAG_DIM_BEHIND is
		// set.
		wl.dimAmount = 0.6f;
		window.setAttributes(wl);
	}
}
