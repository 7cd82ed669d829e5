package com.obteria.media;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Marks the protected video with the device's id, so that a copy of the picture names the device
 * that played it. The mark's text follows the size of the video's display.
 */
public final class FingerPrintManager {

	private static final FingerPrintManager INSTANCE = new FingerPrintManager();

	private TextView view;
	private int displayHeight;

	private FingerPrintManager() {
	}

	public static FingerPrintManager getInstance() {
		return INSTANCE;
	}

	public synchronized TextView createView(Context context) {
		view = new TextView(context);
		view.setText(ActiveCloakNative.buildDeviceId());
		view.setTextColor(Color.argb(0x60, 0xFF, 0xFF, 0xFF));
		view.setGravity(Gravity.END | Gravity.BOTTOM);
		applyTextSize();
		return view;
	}

	public synchronized void updateDisplaySize(int width, int height) {
		displayHeight = height;
		applyTextSize();
	}

	private void applyTextSize() {
		if (view != null && displayHeight > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(12f, displayHeight / 30f));
		}
	}
}
