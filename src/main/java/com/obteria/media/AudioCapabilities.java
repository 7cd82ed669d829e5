package com.obteria.media;

/**
 * The audio encodings (android.media.AudioFormat's ENCODING_ values) that the device's output plays,
 * and its largest channel count.
 */
public final class AudioCapabilities {

	private final int[] encodings;
	private final int channelCount;

	AudioCapabilities(int[] encodings, int channelCount) {
		this.encodings = encodings;
		this.channelCount = channelCount;
	}

	public int[] getEncodings() {
		return encodings.clone();
	}

	public int getChannelCount() {
		return channelCount;
	}
}
