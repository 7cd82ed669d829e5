package com.obteria.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Shows the subtitle cues, centred at the bottom of the video.
 */
public class CaptionOverlayView extends BaseOverlayView {

	public CaptionOverlayView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = displayHeight > 0 ? displayHeight : getHeight();
		drawLines(canvas, Math.max(12f, height / 15f), Paint.Align.CENTER, true);
	}
}
