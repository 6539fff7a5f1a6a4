/*
 * Holds two colour matrices and, when built, gives the view a FocusColorListener and a
 * PressAlphaListener that each receive this set.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

import android.view.View;

/**
 * 按钮的按下与获得焦点效果：获得焦点时背景变亮，按下时背景变暗
 */
public class ColorFilterSet
{
	/** 获得焦点时的颜色矩阵，各颜色分量加亮 */
	final float[] focusedMatrix = new float[] {
			1, 0, 0, 0, 50,
			0, 1, 0, 0, 50,
			0, 0, 1, 0, 50,
			0, 0, 0, 1, 0 };

	/** 未获得焦点时的颜色矩阵，原色 */
	final float[] normalMatrix = new float[] {
			1, 0, 0, 0, 0,
			0, 1, 0, 0, 0,
			0, 0, 1, 0, 0,
			0, 0, 0, 1, 0 };

	/**
	 * Any focus or touch listener the view already had is replaced.
	 */
	public ColorFilterSet(View view)
	{
		view.setOnFocusChangeListener(new FocusColorListener(this));
		view.setOnTouchListener(new PressAlphaListener(this));
	}
}
