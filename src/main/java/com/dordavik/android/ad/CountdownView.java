/*
 * Draws a ring-shaped countdown badge: drawRings paints concentric translucent circles in the
 * view's colour, and drawArrow overlays a red dot, a triangular pointer and the current count.
 * setCount and setFade store a value and request a redraw. start schedules a TickRunnable that
 * fades the rings 5 seconds later, and stop cancels it. The slot size is the ring diameter for
 * every position.
 */
package com.dordavik.android.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.view.View;

import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.AdPosition;
import com.dordavik.android.ad.util.DeviceInfo;

public class CountdownView extends View implements Countdown {

	/**
	 * Shared by every instance and given in dp; the constructor and onDraw multiply it by display
	 * density.
	 */
	public static int RADIUS = 30;
	public static int TEXT_SIZE = 12;
	public AdPosition position = AdPosition.RIGHT;
	public int color = Color.WHITE;
	Handler handler;
	/**
	 * A count of 0 or less hides the dot, pointer and number, leaving only the rings.
	 */
	private int count = 1;
	private int alpha = 0;
	private int slotHeight = 0;
	private int slotWidth = 0;
	private Runnable tickTask;
	private Context context;

	public CountdownView(Context context, int count, int color) {
		super(context);
		this.context = context;
		this.count = count;
		this.color = color;
		float radius = RADIUS * DeviceInfo.getInstance().getDisplayDensity(getContext());
		// The cast applies before doubling: at density 1.5 the radius is 45.0 and the slot 90 px,
		// and at density 2.0 the slot is 120 px.
		this.slotWidth = (int) radius * 2;
		this.slotHeight = (int) radius * 2;
		initHandler();
	}

	private void drawArrow(Canvas canvas, Paint paint, float x, float y) {
		float density = DeviceInfo.getInstance().getDisplayDensity(getContext());
		// Half the ring radius, and the dot uses half of this again: at density 2.0 that is 30 px
		// for the pointer and 15 px for the dot.
		float radius = (RADIUS * density / 2.0F);
		Path path = new Path();
		if (this.count > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			paint.setAlpha(100);
			canvas.drawCircle(x, y, radius / 2.0F, paint);
			if (position.equals(AdPosition.TOP)) {
				// The top position keeps the red paint and default text size
			} else if (position.equals(AdPosition.BOTTOM)) {
				
				// The pointer is a triangle with its apex at the badge centre and two corners one
				// pointer radius back at fixed angles. BOTTOM and the default branch use the same
				// pair of angles; LEFT uses another.
				double x1 = (radius * Math.cos(1.3089969389957472d));
				double y1 = (radius * Math.sin(1.3089969389957472d));
				
				double x2 = (radius * Math.cos(0.2617993877991494D));
				double y2 = (radius * Math.sin(0.2617993877991494D));
				
				AdLogger.debug("x2", "" + x2);
				AdLogger.debug("y2", "" + y2);
				
				path.moveTo(x, y);
				path.lineTo(x - (float) x1, y - (float) y1);
				path.lineTo(x - (float) x2, y - (float) y2);
				path.close();
				canvas.drawPath(path, paint);

				// setColor replaces the whole ARGB value, so the count is drawn opaque white
				// whatever alpha was set earlier.
				paint.setColor(Color.WHITE);
				paint.setTextSize(TEXT_SIZE * density);
			} else if (position.equals(AdPosition.LEFT)) {
				
				double x1 = (radius * Math.cos(1.8325957145940461D));
				double y1 = (radius * Math.sin(1.8325957145940461D));
				
				double x2 = (radius * Math.cos(2.8797932657906435D));
				double y2 = (radius * Math.sin(2.8797932657906435D));
				
				path.moveTo(x, y);
				path.lineTo(x - (float) x1, y - (float) y1);
				path.lineTo(x - (float) x2, y - (float) y2);
				path.close();
				canvas.drawPath(path, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(TEXT_SIZE * density);
			} else {

				double x1 = (radius * Math.cos(1.3089969389957472d));
				double y1 = (radius * Math.sin(1.3089969389957472d));
				
				double x2 = (radius * Math.cos(0.2617993877991494D));
				double y2 = (radius * Math.sin(0.2617993877991494D));
				
				path.moveTo(x, y);
				path.lineTo(x - (float) x1, y - (float) y1);
				path.lineTo(x - (float) x2, y - (float) y2);
				path.close();
				canvas.drawPath(path, paint);
				paint.setColor(Color.WHITE);
				paint.setTextSize(TEXT_SIZE * density);
			}

			// The text origin moves a quarter of the text size left and down from the badge
			// centre, which is 6 px each way at density 2.0.
			canvas.drawText(String.valueOf(count),
					x - TEXT_SIZE * density / 4.0F, TEXT_SIZE * density / 4.0F + y,
					paint);
		}
	}

	private void drawRings(Canvas canvas, Paint paint, float cx, float cy,
			float radius) {
		// The fade from setFade dims every ring. At 0 the stroke draws at alpha 100 and the three
		// fills at 50, 60 and 70; after the tick's fade of 35 they drop to 65 and to 15, 25 and
		// 35.
		paint.setAlpha(100 - alpha);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5.0F);
		// Each step inward shrinks by a sixth of the radius: at radius 60 the stroke and first
		// fill sit at 50, then come 40 and 30, so overlapping fills darken toward the centre.
		canvas.drawCircle(cx, cy, radius - radius / 6.0F, paint);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 1; i <= 3; i++) {
			paint.setAlpha(40 - alpha + i * 10);
			canvas.drawCircle(cx, cy, radius - i * (radius / 6.0F),
					paint);
		}
	}

	private void initHandler() {
		// The handler is bound to the Looper of the thread that builds the view, so the tick runs
		// on that thread.
		this.handler = new Handler();
		this.tickTask = new TickRunnable(this);
	}

	@Override
	public int getSlotWidth(AdPosition position) {
		return this.slotWidth;
	}

	@Override
	public void start() {
		// Cancelling first means repeated calls to start leave only one pending tick.
		stop();
		this.handler.postDelayed(this.tickTask, 5000L);
	}

	@Override
	public void setFade(int alpha) {
		this.alpha = alpha;
		invalidate();
	}

	@Override
	public int getSlotHeight(AdPosition position) {
		return this.slotHeight;
	}

	@Override
	public void stop() {
		this.handler.removeCallbacks(this.tickTask);
	}

	@Override
	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(this.color);
		paint.setStyle(Paint.Style.FILL);
		float density = DeviceInfo.getInstance().getDisplayDensity(getContext());
		float radius = RADIUS * density;
		this.slotWidth = (int) radius * 2;
		this.slotWidth = (int) radius * 2;
		// The badge centre sits (radius − 10 dp) from the ring centre (radius, radius), along a
		// fixed angle.
		float badgeX = radius - (float) ((radius - 10.0F * density)
				* Math.cos(0.7853981633974483D));
		float badgeY = radius - (float) ((radius - 10.0F * density)
				* Math.sin(0.7853981633974483D));
		drawRings(canvas, paint, radius, radius, radius);
		drawArrow(canvas, paint, badgeX, badgeY);
	}

}
