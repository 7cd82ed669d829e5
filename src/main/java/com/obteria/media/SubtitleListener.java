package com.obteria.media;

/**
 * Shows the player's subtitle cues on the engine's caption overlay.
 */
final class SubtitleListener implements ObteriaAndroidPlayerAPI.OnSubtitleListener {

	private final PlayerEngine_Obteria engine;

	SubtitleListener(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public void onSubtitle(ObteriaAndroidPlayerAPI api, Object[] cues) {
		engine.dispatchToSubtitleOverlay(cues);
	}
}
