package com.ixnotec.dragon.toolkit.audio;

/**
 * A piece of audio from a source: 16-bit samples for PCM, encoded bytes for other codecs.
 */
public abstract class AudioChunk {
    public final AudioType audioType;
    /** PCM samples, or null for an encoded chunk. */
    public final short[] audio;
    /** Encoded bytes, or null for a PCM chunk. */
    public final byte[] audioBytes;
    /** When the chunk's first sample was taken, in ms. */
    public final long timestamp;

    protected AudioChunk(AudioType audioType, short[] audio, byte[] audioBytes, long timestamp) {
        this.audioType = audioType;
        this.audio = audio;
        this.audioBytes = audioBytes;
        this.timestamp = timestamp;
    }
}
