package com.ixnotec.core.client.base.common.audio.codec;

/**
 * The recognition client's audio codecs, as a request names them:
 * PCM, Speex and Opus at a sample rate, the others at any rate.
 */
public enum AudioCodec {
    PCM_16_8K, PCM_16_16K, PCM_16_22K, SPEEX_8K, SPEEX_16K, OPUS_8K, OPUS_16K, ULAW, GSM_FR,
    AMR0, AMR1, AMR2, AMR3, AMR4, AMR5, AMR6, AMR7,
    MP3_8KBPS, MP3_16KBPS, MP3_24KBPS, MP3_32KBPS, MP3_40KBPS, MP3_48KBPS, MP3_56KBPS, MP3_64KBPS,
    MP3_80KBPS, MP3_96KBPS, MP3_112KBPS, MP3_128KBPS, MP3_144KBPS, MP3_160KBPS
}
