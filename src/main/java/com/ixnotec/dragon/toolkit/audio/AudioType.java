package com.ixnotec.dragon.toolkit.audio;

/**
 * The codec and sample rate of a stream of audio chunks.
 */
public final class AudioType {
    public enum Codec {
        PCM_16, ULAW, GSM_FR, SPEEX, OPUS,
        AMR0, AMR1, AMR2, AMR3, AMR4, AMR5, AMR6, AMR7,
        MP3_8KBPS, MP3_16KBPS, MP3_24KBPS, MP3_32KBPS, MP3_40KBPS, MP3_48KBPS, MP3_56KBPS, MP3_64KBPS,
        MP3_80KBPS, MP3_96KBPS, MP3_112KBPS, MP3_128KBPS, MP3_144KBPS, MP3_160KBPS
    }

    public final Codec codec;
    public final int sampleRate;

    public AudioType(Codec codec, int sampleRate) {
        this.codec = codec;
        this.sampleRate = sampleRate;
    }

    /**
     * How long samples last at this rate: 320 samples at 16 kHz are 20 ms.
     */
    public long samplesToMs(int samples) {
        return (long) samples * 1000 / sampleRate;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AudioType && ((AudioType) obj).codec == codec && ((AudioType) obj).sampleRate == sampleRate;
    }

    @Override
    public int hashCode() {
        return codec.hashCode() * 31 + sampleRate;
    }

    @Override
    public String toString() {
        return codec + "/" + sampleRate;
    }
}
