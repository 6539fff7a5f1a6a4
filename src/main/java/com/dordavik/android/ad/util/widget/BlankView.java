/*
 * Paints itself solid black over the full screen size that DeviceInfo reports.
 */
package com.dordavik.android.ad.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.dordavik.android.ad.util.DeviceInfo;

public class BlankView extends View {

    private Context context;

    public BlankView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The size and orientation are read on every draw, so a rotation is picked up on the next
        // redraw.
        String orientation = DeviceInfo.getInstance().getOrientation(context);
        int width = DeviceInfo.getInstance().getScreenWidth(context);
        int height = DeviceInfo.getInstance().getScreenHeight(context);
        // in "h" orientation the two screen dimensions are swapped
        if (orientation.equals("h")) {
            height = DeviceInfo.getInstance().getScreenWidth(context);
            width = DeviceInfo.getInstance().getScreenHeight(context);
        }

        super.onDraw(canvas);
        Paint p = new Paint();
        p.setColor(Color.BLACK);

        // drawColor already fills the whole canvas black. The rectangle then covers (0,0) to
        // (width,height) in the same colour.
        canvas.drawColor(Color.BLACK);
        canvas.drawRect(0, 0, width, height, p);
    }
}
