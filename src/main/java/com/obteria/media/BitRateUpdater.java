package com.obteria.media;

/**
 * Runs on the UI thread after a bit rate switch: the new rendition may have another frame size, so
 * the surface and overlays are fitted again.
 */
final class BitRateUpdater implements Runnable {

	private final PlayerEngine_Obteria engine;

	BitRateUpdater(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		engine.layoutVideoSurface();
	}
}
