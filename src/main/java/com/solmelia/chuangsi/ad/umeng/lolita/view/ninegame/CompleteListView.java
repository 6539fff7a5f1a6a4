/*
 * ListView that reports the full height of all its rows rather than the height it was offered,
 * because onMeasure replaces the height constraint.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CompleteListView extends ListView {

	public CompleteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CompleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CompleteListView(Context context) {
		super(context);
	}

	// Measure with a very large AT_MOST height so every item is laid out
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec packs the mode into the top two bits, so the size must fit in the lower 30;
		// shifting right by 2 gives 536870911, which fits.
		int mExpandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}
}
