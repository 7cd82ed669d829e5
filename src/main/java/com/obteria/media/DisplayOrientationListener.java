package com.obteria.media;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Fits the surface and overlays again when the device turns and the display's size changes.
 */
final class DisplayOrientationListener extends OrientationEventListener {

	private final PlayerEngine_Obteria engine;

	DisplayOrientationListener(PlayerEngine_Obteria engine, Context context) {
		super(context);
		this.engine = engine;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation != ORIENTATION_UNKNOWN && engine.hasDisplaySizeChanged()) {
			engine.layoutVideoSurface();
		}
	}
}
