package com.obteria.media;

/**
 * Passes the player's bit rate switches (in bits per second) to the engine.
 */
final class InfoListener implements ObteriaAndroidPlayerAPI.OnInfoListener {

	private final PlayerEngine_Obteria engine;

	InfoListener(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public boolean onInfo(ObteriaAndroidPlayerAPI api, int what, int extra) {
		if (what == ObteriaAndroidPlayerAPI.MEDIA_INFO_BITRATE_CHANGED) {
			engine.updateBitRate(extra);
			return true;
		}
		return false;
	}
}
