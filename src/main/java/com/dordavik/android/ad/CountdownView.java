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

	public static int RADIUS = 30;
	public static int TEXT_SIZE = 12;
	public AdPosition position = AdPosition.RIGHT;
	public int color = Color.WHITE;
	Handler handler;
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
		float largDiamiter = RADIUS * DeviceInfo.getInstance().getDisplayDensity(getContext());
		this.slotWidth = (int) largDiamiter * 2;
		this.slotHeight = (int) largDiamiter * 2;
		initHandler();
	}

	private void drawArrow(Canvas canvas, Paint paint, float f1, float f2) {
		float f3 = DeviceInfo.getInstance().getDisplayDensity(getContext());
		float radius = (RADIUS * f3 / 2.0F);
		Path path = new Path();
		if (this.count > 0) {
			paint.setStyle(Paint.Style.FILL);
			int alpha = 100;
			int color = Color.RED;
			paint.setColor(color);
			paint.setAlpha(alpha);
			canvas.drawCircle(f1, f2, radius / 2.0F, paint);
			if (position.equals(AdPosition.TOP)) {
				// The top position keeps the red paint and default text size
			} else if (position.equals(AdPosition.BOTTOM)) {
				
				double t1 = (radius * Math.cos(1.3089969389957472d));
				double v1 = (radius * Math.sin(1.3089969389957472d));
				
				double t2 = (radius * Math.cos(0.2617993877991494D));
				double v2 = (radius * Math.sin(0.2617993877991494D));
				
				AdLogger.debug("t2", "" + t2);
				AdLogger.debug("v2", "" + v2);
				
				path.moveTo(f1, f2);
				path.lineTo(f1 - (float) t1, f2 - (float) v1);
				path.lineTo(f1 - (float) t2, f2 - (float) v2);
				path.close();
				canvas.drawPath(path, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(TEXT_SIZE * f3);
			} else if (position.equals(AdPosition.LEFT)) {
				
				double t1 = (radius * Math.cos(1.8325957145940461D));
				double v1 = (radius * Math.sin(1.8325957145940461D));
				
				double t2 = (radius * Math.cos(2.8797932657906435D));
				double v2 = (radius * Math.sin(2.8797932657906435D));
				
				path.moveTo(f1, f2);
				path.lineTo(f1 - (float) t1, f2 - (float) v1);
				path.lineTo(f1 - (float) t2, f2 - (float) v2);
				path.close();
				canvas.drawPath(path, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(TEXT_SIZE * f3);
			} else {

				double t1 = (radius * Math.cos(1.3089969389957472d));
				double v1 = (radius * Math.sin(1.3089969389957472d));
				
				double t2 = (radius * Math.cos(0.2617993877991494D));
				double v2 = (radius * Math.sin(0.2617993877991494D));
				
				path.moveTo(f1, f2);
				path.lineTo(f1 - (float) t1, f2 - (float) v1);
				path.lineTo(f1 - (float) t2, f2 - (float) v2);
				path.close();
				canvas.drawPath(path, paint);
				paint.setColor(Color.WHITE);
				paint.setTextSize(TEXT_SIZE * f3);
			}

			canvas.drawText(String.valueOf(count),
					f1 - TEXT_SIZE * f3 / 4.0F, TEXT_SIZE * f3 / 4.0F + f2,
					paint);
		}
	}

	private void drawRings(Canvas canvas, Paint paint, float t, float v,
			float radius) {
		paint.setAlpha(100 - alpha);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5.0F);
		canvas.drawCircle(t, v, radius - radius / 6.0F, paint);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 1; i <= 3; i++) {
			paint.setAlpha(40 - alpha + i * 10);
			canvas.drawCircle(t, v, radius - i * (radius / 6.0F),
					paint);
		}
	}

	private void initHandler() {
		this.handler = new Handler();
		this.tickTask = new TickRunnable(this);
	}

	@Override
	public int getSlotWidth(AdPosition position) {
		return this.slotWidth;
	}

	@Override
	public void start() {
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
		float f1 = DeviceInfo.getInstance().getDisplayDensity(getContext());
		float f2 = RADIUS * f1;
		this.slotWidth = (int) f2 * 2;
		this.slotWidth = (int) f2 * 2;
		float t = f2 - (float) ((f2 - 10.0F * f1)
				* Math.cos(0.7853981633974483D));
		float v = f2 - (float) ((f2 - 10.0F * f1)
				* Math.sin(0.7853981633974483D));
		drawRings(canvas, paint, f2, f2, f2);
		drawArrow(canvas, paint, t, v);
	}

}
