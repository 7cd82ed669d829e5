package com.obteria.media;

/**
 * Marks the engine prepared once its player is, applies the tracks asked for at start, then carries
 * out the play or pause that was asked for while the player was not ready.
 */
final class PreparedListener implements ObteriaAndroidPlayerAPI.OnPreparedListener {

	private final PlayerEngine_Obteria engine;

	PreparedListener(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public void onPrepared(ObteriaAndroidPlayerAPI api) {
		engine.prepared = true;
		if (engine.selectedAudioOption != null) {
			api.setSelectedAudioLocaleOption(engine.selectedAudioOption);
		}
		if (engine.selectedSubtitlesOption != null) {
			api.setSelectedSubtitlesLocaleOption(engine.selectedSubtitlesOption);
		}
		if (engine.callbacks != null) {
			engine.callbacks.onPlayerEnginePrepared();
		}
		if (engine.playbackState == 2) {
			engine.play();
		} else if (engine.playbackState == 1) {
			engine.pause();
		}
	}
}
