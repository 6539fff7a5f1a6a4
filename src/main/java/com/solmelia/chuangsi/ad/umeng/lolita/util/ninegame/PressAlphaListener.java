/*
 * Gives a view press feedback by dimming its background to alpha 150 on press. It restores 255 on
 * release, on cancel, or when a move leaves the view. The padding captured on press is reapplied
 * at each change. onTouch returns false, so the view's own touch and click handling still run.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

import android.view.MotionEvent;
import android.view.View;

class PressAlphaListener implements View.OnTouchListener
{
	final ColorFilterSet owner;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;

	PressAlphaListener(ColorFilterSet owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            	// These fields hold the padding of the most recently pressed view, and the up,
            	// cancel and move branches reapply those values.
            	paddingLeft = v.getPaddingLeft();
            	paddingTop = v.getPaddingTop();
            	paddingRight = v.getPaddingRight();
            	paddingBottom = v.getPaddingBottom();
            	
                v.getBackground().setAlpha(150);
                v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom); 
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.getBackground().setAlpha(255);
                v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom); 
                break;
            case MotionEvent.ACTION_MOVE:
            int x = (int)event.getX(); 
            int y = (int)event.getY(); 
            // Coordinates are relative to the view, and a point on an edge (x or y equal to 0)
            // counts as outside.
            if(x > 0 && x < v.getWidth() && y > 0 && y < v.getHeight())
            { 
            	//在范围内  
            	
            }  
            else
            { 
            	//移动超出范围  
            	v.getBackground().setAlpha(255);
            	v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom); 
            } 
            break;
        }
		return false;
	}
}
