/*
 * Forwards the player's started event to the engine's host callbacks.
 */
package com.obteria.media;

/**
 * Tells the engine's host that the video started.
 */
final class StartedListener implements ObteriaAndroidPlayerAPI.OnStartedListener {

	private final PlayerEngine_Obteria engine;

	StartedListener(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public void onStarted(ObteriaAndroidPlayerAPI api) {
		// With no callbacks set, the start event is dropped silently.
		if (engine.callbacks != null) {
			engine.callbacks.onPlayerEngineVideoStart();
		}
	}
}
