/*
 * A Button that hands itself to a new ColorFilterSet in both constructors; the ColorFilterSet
 * object is not stored here.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.ColorFilterSet;

public class MyButton extends Button {
	public MyButton(Context context) {
		super(context);
		new ColorFilterSet(this);
	}
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		new ColorFilterSet(this);
	}
}
