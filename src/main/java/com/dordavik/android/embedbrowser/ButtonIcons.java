/*
 * Draws every button image of the in-app browser once, in the constructor, and returns the same
 * bitmaps on every call. Each image is a rounded plate in the button's colour with a white word
 * centred on it. Sizes are in dp, multiplied by the display density of the context passed to the
 * first getInstance call. Later calls reuse that instance whatever context they pass.
 */
package com.dordavik.android.embedbrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Images of the in-app browser's buttons: plain placeholders drawn here, a rounded plate with the
 * button's word. Disabled buttons are grey.
 */
public class ButtonIcons {

	private static final int NAVIGATE = Color.rgb(40, 100, 170);
	private static final int DISABLED = Color.rgb(160, 160, 160);
	private static final int REFRESH = Color.rgb(40, 140, 60);
	private static final int OPEN = Color.rgb(200, 120, 20);
	private static final int CLOSE = Color.rgb(190, 40, 40);

	private static ButtonIcons instance = null;

	private final float density;
	private final Bitmap backIcon;
	private final Bitmap backDisabledIcon;
	private final Bitmap forwardIcon;
	private final Bitmap forwardDisabledIcon;
	private final Bitmap refreshIcon;
	private final Bitmap openExternalIcon;
	private final Bitmap closeIcon;

	public static synchronized ButtonIcons getInstance(Context context) {
		if (instance == null) {
			instance = new ButtonIcons(context);
		}
		return instance;
	}

	private ButtonIcons(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		backIcon = draw("Back", NAVIGATE);
		backDisabledIcon = draw("Back", DISABLED);
		forwardIcon = draw("Next", NAVIGATE);
		forwardDisabledIcon = draw("Next", DISABLED);
		refreshIcon = draw("Reload", REFRESH);
		openExternalIcon = draw("Open", OPEN);
		closeIcon = draw("Close", CLOSE);
	}

	private Bitmap draw(String word, int color) {
		// At density 2.0 the plate is 112 by 60 pixels with a corner radius of 12, and the text
		// size is 26 pixels.
		int width = (int) (56 * density);
		int height = (int) (30 * density);
		// A fresh ARGB_8888 bitmap is transparent, so the areas outside the rounded corners stay
		// see-through.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.drawRoundRect(new RectF(0, 0, width, height), 6 * density, 6 * density, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(13 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// drawText takes the baseline, not the text's centre, so y is moved down 5 dp to bring the
		// 13 dp word near the vertical middle.
		canvas.drawText(word, width / 2f, height / 2f + 5 * density, paint);
		return bitmap;
	}

	public Bitmap getBackIcon() {
		return backIcon;
	}

	public Bitmap getBackDisabledIcon() {
		return backDisabledIcon;
	}

	public Bitmap getForwardIcon() {
		return forwardIcon;
	}

	public Bitmap getForwardDisabledIcon() {
		return forwardDisabledIcon;
	}

	public Bitmap getRefreshIcon() {
		return refreshIcon;
	}

	public Bitmap getOpenExternalIcon() {
		return openExternalIcon;
	}

	public Bitmap getCloseIcon() {
		return closeIcon;
	}
}
