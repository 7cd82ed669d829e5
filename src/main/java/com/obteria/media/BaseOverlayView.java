package com.obteria.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A transparent view laid over the video surface that it is attached to. It draws the items that the
 * player hands it (each item's text, one line each) at its own place, with text sized to the display.
 */
public abstract class BaseOverlayView extends View {

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected View attachedView;
	protected Object[] data;
	protected int displayWidth;
	protected int displayHeight;
	protected int videoWidth;
	protected int videoHeight;

	protected BaseOverlayView(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		setWillNotDraw(false);
	}

	public void attachTo(View view) {
		attachedView = view;
	}

	public void setData(Object[] data) {
		this.data = data;
	}

	public void setDisplaySize(int width, int height) {
		displayWidth = width;
		displayHeight = height;
	}

	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
	}

	/**
	 * Draws the items' lines, the first at the top, at the given place of the display.
	 */
	protected final void drawLines(Canvas canvas, float textSize, Paint.Align align, boolean fromBottom) {
		if (attachedView == null || data == null || data.length == 0) {
			return;
		}
		int width = displayWidth > 0 ? displayWidth : getWidth();
		int height = displayHeight > 0 ? displayHeight : getHeight();
		paint.setTextSize(textSize);
		paint.setTextAlign(align);
		float x = align == Paint.Align.CENTER ? width / 2f : align == Paint.Align.RIGHT ? width - textSize : textSize;
		float lineHeight = textSize * 1.2f;
		float y = fromBottom ? height - lineHeight * (data.length - 1) - textSize : textSize * 1.5f;
		for (Object item : data) {
			if (item != null) {
				canvas.drawText(item.toString(), x, y, paint);
			}
			y += lineHeight;
		}
	}
}
