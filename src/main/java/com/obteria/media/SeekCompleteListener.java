/*
 * Forwards the player's seek-complete event to the engine's host callbacks.
 */
package com.obteria.media;

/**
 * Tells the engine's host that a seek finished.
 */
final class SeekCompleteListener implements ObteriaAndroidPlayerAPI.OnSeekCompleteListener {

	private final PlayerEngine_Obteria engine;

	SeekCompleteListener(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public void onSeekComplete(ObteriaAndroidPlayerAPI api) {
		// The callbacks may be unset; in that case the event is dropped.
		if (engine.callbacks != null) {
			engine.callbacks.onPlayerEngineSeekComplete();
		}
	}
}
