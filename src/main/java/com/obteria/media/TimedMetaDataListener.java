package com.obteria.media;

/**
 * Shows the stream's timed metadata: an advertisement's on the ad overlay, the rest on the video
 * overlay.
 */
final class TimedMetaDataListener implements ObteriaAndroidPlayerAPI.OnTimedMetaDataListener {

	private final PlayerEngine_Obteria engine;

	TimedMetaDataListener(PlayerEngine_Obteria engine) {
		this.engine = engine;
	}

	@Override
	public void onTimedMetaData(ObteriaAndroidPlayerAPI api, int type, Object[] data) {
		if (type == ObteriaAndroidPlayerAPI.METADATA_AD) {
			engine.dispatchToAdOverlay(data);
		} else {
			engine.dispatchToVideoOverlay(data);
		}
	}
}
