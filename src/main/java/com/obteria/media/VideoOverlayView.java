package com.obteria.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Shows the stream's timed metadata at the top right of the video, its text scaled with the video
 * as it is shown (its size in the stream against its size on the display).
 */
public class VideoOverlayView extends BaseOverlayView {

	/**
	 * Text height in the stream's own pixels.
	 */
	private static final float TEXT_SIZE = 24f;

	public VideoOverlayView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float scale = videoHeight > 0 && displayHeight > 0 ? (float) displayHeight / videoHeight : 1f;
		drawLines(canvas, Math.max(12f, TEXT_SIZE * scale), Paint.Align.RIGHT, false);
	}
}
