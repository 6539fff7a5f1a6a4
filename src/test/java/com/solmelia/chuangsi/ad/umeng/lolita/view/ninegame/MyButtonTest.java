/*
 * Checks that MyButton dims its background to alpha 150 on a touch down and restores the full 255
 * on the up that follows.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyButtonTest {

	private static void touch(MyButton button, int action) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
	}

	@Test
	public void dimsWhilePressed() {
		MyButton button = new MyButton(RuntimeEnvironment.getApplication());
		button.setBackgroundDrawable(new GradientDrawable());
		// Laying the button out at 100 by 50 puts the touch point (5, 5) inside it.
		button.layout(0, 0, 100, 50);

		touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(150, button.getBackground().getAlpha());
		touch(button, MotionEvent.ACTION_UP);
		assertEquals(255, button.getBackground().getAlpha());
	}
}
