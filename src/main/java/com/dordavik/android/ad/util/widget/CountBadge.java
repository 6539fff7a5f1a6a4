/*
 * Draws a translucent red circle with the count in white text at its top left. Nothing is drawn
 * when the count is zero or negative.
 */
package com.dordavik.android.ad.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CountBadge extends View {

    private int count = 1;

    public CountBadge(Context context, int count) {
        super(context);
        this.setCount(count);
    }

    /**
     * Only stores the value, with no invalidate call, so a new count appears at the next redraw.
     */
    public void setCount(int count) {
        this.count = count;
    }

    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if(count > 0) {

            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setAlpha(100);
            p.setStyle(Paint.Style.FILL);

            // A circle of radius 10 centred at (10, 10) fills the top-left 20x20 area. The text
            // starts at x 6 on a baseline at y 16.
            float cx = 10f;
            float cy = 10f;
            float r = 10f;

            canvas.drawCircle(cx, cy, r, p);

            p.setColor(Color.WHITE);
            p.setTextSize(16f);

            float x = 16f;
            float y = 16f;

            canvas.drawText(String.valueOf(count), x - 10f, y, p);
        }
    }
}
