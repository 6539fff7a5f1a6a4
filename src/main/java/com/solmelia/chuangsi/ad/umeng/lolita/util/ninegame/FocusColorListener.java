/*
 * Tints a view's background through its ColorFilterSet owner: focusedMatrix when the view gains
 * focus, normalMatrix when it loses it. A new ColorMatrixColorFilter is built on every change, and
 * the drawable is set back on the view.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

import android.graphics.ColorMatrixColorFilter;
import android.view.View;

class FocusColorListener implements View.OnFocusChangeListener
{
	final ColorFilterSet owner;
	
	FocusColorListener(ColorFilterSet owner)
	{
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if (hasFocus) 
		{
			v.getBackground().setColorFilter(new ColorMatrixColorFilter(owner.focusedMatrix));
			v.setBackgroundDrawable(v.getBackground());
			return;
		}
		v.getBackground().setColorFilter(new ColorMatrixColorFilter(owner.normalMatrix));
		v.setBackgroundDrawable(v.getBackground());
	}
}
