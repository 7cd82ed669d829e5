package com.obteria.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Shows an advertisement's metadata at the top left of the video.
 */
public class AdOverlayView extends BaseOverlayView {

	public AdOverlayView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = displayHeight > 0 ? displayHeight : getHeight();
		drawLines(canvas, Math.max(12f, height / 20f), Paint.Align.LEFT, false);
	}
}
