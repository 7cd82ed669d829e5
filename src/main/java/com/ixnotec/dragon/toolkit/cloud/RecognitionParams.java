/*
 * Holds the settings for one recognition session and maps its audio formats to codec constants.
 * The constructor fills a missing language or name from ContextSettings of the given context,
 * always takes the locale from it, and narrows the sample rate and channel count to short.
 * selectCodec picks a TransportCodec constant when compressed is true and an AudioCodec constant
 * otherwise, choosing by codec and, for PCM_16, SPEEX and OPUS, by sample rate.
 * getRecognitionCodec and getTtsCodec apply it to the two formats with the same compressed flag,
 * and either can return null for a format with no match.
 */
package com.ixnotec.dragon.toolkit.cloud;

import com.ixnotec.core.client.base.common.audio.codec.AudioCodec;
import com.ixnotec.core.transport.base.common.audio.codec.TransportCodec;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.oem.api.ContextSettings;
import com.ixnotec.dragon.toolkit.oem.api.OemContext;

import java.util.List;

import javax.crypto.SecretKey;

final class RecognitionParams {

    final OemContext config;

    /**
     * Read through getName, which turns null into "unknown".
     */
    private final String name;
    final String language;
    final String applicationId;
    /**
     * Narrowed from int by a cast: values up to 32767 keep their value, while 44100 would be
     * stored as 44100 - 65536 = -21436.
     */
    final short sampleRate;
    final short channelCount;
    final String userId;
    final String partnerId;
    final byte[] extraData;
    final String sessionKey;
    final SecretKey secretKey;

    /**
     * Private; read only through getRecognitionCodec.
     */
    private final AudioType recognitionFormat;
    final AudioType ttsFormat;

    final String locale;
    final List<NmspParam> phrases;
    final boolean compressed;

    public RecognitionParams(OemContext context,
                             String language, String applicationId, int sampleRate, String userId,
                             int channelCount, String partnerId, byte[] extraData,
                             String sessionKey, SecretKey secretKey,
                             String name, AudioType recognitionFormat,
                             AudioType ttsFormat,
                             List<NmspParam> phrases, boolean isLogTTSAudioEnabled) {
        this.config = context;
        // A null or empty language takes the context setting; only a null setting becomes
        // "unknown", so an empty context language is kept as it is.
        if (language == null || language.length() <= 0) {
            language = ContextSettings.from(context).getLanguage();
            if (language == null) {
                language = "unknown";
            }
        } 
        this.language = language;
        this.applicationId = applicationId;
        this.sampleRate = (short) sampleRate;
        this.userId = userId;
        this.channelCount = (short) channelCount;
        this.partnerId = partnerId;
        this.extraData = extraData;
        this.sessionKey = sessionKey;
        this.secretKey = secretKey;
        // A null or empty name takes the context name; an empty context name is turned into null,
        // so both that case and a null context name make getName return "unknown".
        if (name == null || name.length() <= 0) {
            name = ContextSettings.from(context).getName();
            if (name != null && name.length() == 0) {
                name = null;
            }
        } 
        this.name = name;
        this.recognitionFormat = recognitionFormat;
        this.ttsFormat = ttsFormat;
        // The locale has no constructor parameter and always comes from the context settings.
        this.locale = ContextSettings.from(context).getLocale();
        this.phrases = phrases;
        // This flag decides between TransportCodec and AudioCodec constants for both the
        // recognition and the TTS format.
        compressed = isLogTTSAudioEnabled;
    }

    /**
     * Returns Object because the result comes from one of two constant families. For example,
     * PCM_16 at 16000 with compressed false gives AudioCodec.PCM_16_16K, while PCM_16 at 44100
     * matches no branch and falls through to null. A null audio throws NullPointerException on the
     * first read of audio.codec.
     */
    private static Object selectCodec(AudioType audio, boolean compressed) {
        // Codecs are matched by reference against the AudioType.Codec constants.
        if (audio.codec == AudioType.Codec.PCM_16) {
            // PCM_16 accepts only 8000, 16000 and 22050; any other rate leaves this branch and
            // ends in the final null.
            if (audio.sampleRate == 8000) {
                if (compressed) {
                    return TransportCodec.PCM_16_8K;
                } else {
                    return AudioCodec.PCM_16_8K;
                }
            } else if (audio.sampleRate == 16000) {
                if (compressed) {
                    return TransportCodec.PCM_16_16K;
                } else {
                    return AudioCodec.PCM_16_16K;
                }
            } else if (audio.sampleRate == 22050) {
                if (compressed) {
                    return TransportCodec.PCM_16_22K;
                } else {
                    return AudioCodec.PCM_16_22K;
                }
            }
        } else if (audio.codec == AudioType.Codec.SPEEX) {
            // SPEEX has entries only for 8000 and 16000; 22050 or any other rate gives null.
            if (audio.sampleRate == 8000) {
                if (compressed) {
                    return TransportCodec.SPEEX_8K;
                } else {
                    return AudioCodec.SPEEX_8K;
                }
            } else if (audio.sampleRate == 16000) {
                if (compressed) {
                    return TransportCodec.SPEEX_16K;
                } else {
                    return AudioCodec.SPEEX_16K;
                }
            }
        } else if (audio.codec == AudioType.Codec.OPUS) {
            // OPUS likewise covers only 8000 and 16000.
            if (audio.sampleRate == 8000) {
                if (compressed) {
                    return TransportCodec.OPUS_8K;
                } else {
                    return AudioCodec.OPUS_8K;
                }
            } else if (audio.sampleRate == 16000) {
                if (compressed) {
                    return TransportCodec.OPUS_16K;
                } else {
                    return AudioCodec.OPUS_16K;
                }
            }
        } else if (audio.codec == AudioType.Codec.ULAW) {
            // ULAW, GSM_FR, AMR and MP3 ignore the rate; any sample rate maps to the same codec.
            if (compressed) {
                return TransportCodec.ULAW;
            } else {
                return AudioCodec.ULAW;
            }
        } else if (audio.codec == AudioType.Codec.GSM_FR) {
            if (compressed) {
                return TransportCodec.GSM_FR;
            } else {
                return AudioCodec.GSM_FR;
            }
        } else if (audio.codec == AudioType.Codec.AMR0) {
            // Each AMR0 to AMR7 value maps to the constant of the same name, whatever the sample
            // rate.
            if (compressed) {
                return TransportCodec.AMR0;
            } else {
                return AudioCodec.AMR0;
            }
        } else if ((audio.codec == AudioType.Codec.AMR1)) {
            if (compressed) {
                return TransportCodec.AMR1;
            } else {
                return AudioCodec.AMR1;
            }
        } else if ((audio.codec == AudioType.Codec.AMR2)) {
            if (compressed) {
                return TransportCodec.AMR2;
            } else {
                return AudioCodec.AMR2;
            }
        } else if ((audio.codec == AudioType.Codec.AMR3)) {
            if (compressed) {
                return TransportCodec.AMR3;
            } else {
                return AudioCodec.AMR3;
            }
        } else if ((audio.codec == AudioType.Codec.AMR4)) {
            if (compressed) {
                return TransportCodec.AMR4;
            } else {
                return AudioCodec.AMR4;
            }
        } else if ((audio.codec == AudioType.Codec.AMR5)) {
            if (compressed) {
                return TransportCodec.AMR5;
            } else {
                return AudioCodec.AMR5;
            }
        } else if ((audio.codec == AudioType.Codec.AMR6)) {
            if (compressed) {
                return TransportCodec.AMR6;
            } else {
                return AudioCodec.AMR6;
            }
        } else if ((audio.codec == AudioType.Codec.AMR7)) {
            if (compressed) {
                return TransportCodec.AMR7;
            } else {
                return AudioCodec.AMR7;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_8KBPS)) {
            // Each MP3 value maps to the constant of the same name without checking the sample
            // rate.
            if (compressed) {
                return TransportCodec.MP3_8KBPS;
            } else {
                return AudioCodec.MP3_8KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_16KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_16KBPS;
            } else {
                return AudioCodec.MP3_16KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_24KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_24KBPS;
            } else {
                return AudioCodec.MP3_24KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_32KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_32KBPS;
            } else {
                return AudioCodec.MP3_32KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_40KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_40KBPS;
            } else {
                return AudioCodec.MP3_40KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_48KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_48KBPS;
            } else {
                return AudioCodec.MP3_48KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_56KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_56KBPS;
            } else {
                return AudioCodec.MP3_56KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_64KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_64KBPS;
            } else {
                return AudioCodec.MP3_64KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_80KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_80KBPS;
            } else {
                return AudioCodec.MP3_80KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_96KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_96KBPS;
            } else {
                return AudioCodec.MP3_96KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_112KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_112KBPS;
            } else {
                return AudioCodec.MP3_112KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_128KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_128KBPS;
            } else {
                return AudioCodec.MP3_128KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_144KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_144KBPS;
            } else {
                return AudioCodec.MP3_144KBPS;
            }
        } else if ((audio.codec == AudioType.Codec.MP3_160KBPS)) {
            if (compressed) {
                return TransportCodec.MP3_160KBPS;
            } else {
                return AudioCodec.MP3_160KBPS;
            }
        }

        // Reached for any codec not listed above or any PCM_16, SPEEX or OPUS rate without an
        // entry; callers receive null, not an exception.
        return null;
    }

    /**
     * A null name, either passed in or left by the constructor, is reported as "unknown".
     */
    public final String getName() {
        return name == null ? "unknown" : name;
    }

    /**
     * Uses the same compressed flag as getTtsCodec, so both results come from the same constant
     * family.
     */
    public final Object getRecognitionCodec() {
        return selectCodec(recognitionFormat, compressed);
    }

    /**
     * Returns null when ttsFormat has a codec or rate with no entry in selectCodec.
     */
    public final Object getTtsCodec() {
        return selectCodec(ttsFormat, compressed);
    }

}
