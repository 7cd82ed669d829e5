package com.obteria.media;

/**
 * Keeps the engine's video size and fits the surface and overlays to it.
 */
final class VideoSizeChangedListener implements ObteriaAndroidPlayerAPI.OnVideoSizeChangedListener {

	private final PlayerEngine_Obteria engine;

	VideoSizeChangedListener(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public void onVideoSizeChanged(ObteriaAndroidPlayerAPI api, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		engine.videoWidth = width;
		engine.videoHeight = height;
		engine.layoutVideoSurface();
	}
}
