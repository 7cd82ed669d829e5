package com.obteria.media;

/**
 * A player error ends the preparation: the engine's calls stop reaching the player, and its host is
 * told.
 */
final class ErrorListener implements ObteriaAndroidPlayerAPI.OnErrorListener {

	private final PlayerEngine_Obteria engine;

	ErrorListener(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public boolean onError(ObteriaAndroidPlayerAPI api, int what, int extra) {
		engine.prepared = false;
		if (engine.callbacks != null) {
			engine.callbacks.onPlayerEngineError(what, extra);
		}
		return true;
	}
}
