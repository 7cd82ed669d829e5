package com.ixnotec.dragon.toolkit.audio;

/**
 * The plain audio chunk that the sources make.
 */
public class AudioChunkImpl extends AudioChunk {
    public AudioChunkImpl(AudioType audioType, short[] audio, long timestamp) {
        super(audioType, audio, null, timestamp);
    }

    public AudioChunkImpl(AudioType audioType, byte[] audioBytes, long timestamp) {
        super(audioType, null, audioBytes, timestamp);
    }
}
