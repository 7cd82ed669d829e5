package com.obteria.media;

import android.content.Context;
import android.media.AudioFormat;

import java.util.Arrays;

/**
 * Follows the device's audio output (HDMI plugged or not, external surround sound) through
 * ExoPlayer's receiver, and reports its capabilities as the player takes them.
 */
public final class AudioCapabilitiesReceiver {

	/**
	 * The encodings that the player can pass to the output.
	 */
	private static final int[] ENCODINGS = {
			AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_AC3, AudioFormat.ENCODING_E_AC3,
			AudioFormat.ENCODING_E_AC3_JOC, AudioFormat.ENCODING_AC4, AudioFormat.ENCODING_DTS,
			AudioFormat.ENCODING_DTS_HD, AudioFormat.ENCODING_DOLBY_TRUEHD };

	public interface Listener {
		void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
	}

	private final com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver receiver;

	public AudioCapabilitiesReceiver(Context context, final Listener listener) {
		receiver = new com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver(context,
				new com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver.Listener() {
					@Override
					public void onAudioCapabilitiesChanged(com.google.android.exoplayer2.audio.AudioCapabilities capabilities) {
						listener.onAudioCapabilitiesChanged(convert(capabilities));
					}
				});
	}

	/**
	 * Starts following the output and returns its current capabilities.
	 */
	public AudioCapabilities register() {
		return convert(receiver.register());
	}

	public void unregister() {
		receiver.unregister();
	}

	static AudioCapabilities convert(com.google.android.exoplayer2.audio.AudioCapabilities capabilities) {
		int[] supported = new int[ENCODINGS.length];
		int count = 0;
		for (int encoding : ENCODINGS) {
			if (capabilities.supportsEncoding(encoding)) {
				supported[count++] = encoding;
			}
		}
		return new AudioCapabilities(Arrays.copyOf(supported, count), capabilities.getMaxChannelCount());
	}
}
