package com.obteria.media;

/**
 * Tells the engine's host that the stream played to its end.
 */
final class CompletionListener implements ObteriaAndroidPlayerAPI.OnCompletionListener {

	private final PlayerEngine_Obteria engine;

	CompletionListener(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public void onCompletion(ObteriaAndroidPlayerAPI api) {
		if (engine.callbacks != null) {
			engine.callbacks.onPlayerEngineVideoComplete();
		}
	}
}
