/*
 * Builds RecognitionParams through one helper that varies only the name, the recognition type and
 * the compressed flag, then checks the codecs and the name it derives.
 */
package com.ixnotec.dragon.toolkit.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixnotec.core.client.base.common.audio.codec.AudioCodec;
import com.ixnotec.core.transport.base.common.audio.codec.TransportCodec;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.oem.android.ContextOem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The codecs sent to the server follow the audio types and the compressed flag, and what is left
 * blank comes from the application.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionParamsTest {
    /**
     * Every other constructor argument is fixed, including a SPEEX 22050 Hz type passed after the
     * recognition type.
     */
    private static RecognitionParams params(String name, AudioType recognition, boolean compressed) {
        return new RecognitionParams(new ContextOem(RuntimeEnvironment.getApplication()), "", "app", 16000, "user", 1,
                "partner", null, null, null, name, recognition, new AudioType(AudioType.Codec.SPEEX, 22050), null, compressed);
    }

    @Test
    public void codecsFollowTheTypeAndTheTransport() {
        RecognitionParams plain = params(null, new AudioType(AudioType.Codec.PCM_16, 16000), false);
        // Uncompressed, PCM_16 at 16000 Hz maps to the AudioCodec PCM_16_16K.
        assertEquals(AudioCodec.PCM_16_16K, plain.getRecognitionCodec());
        // No TTS codec comes out here, even though a SPEEX type is passed in.
        assertNull(plain.getTtsCodec());
        // A null name is replaced by the application label read from the package manager.
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationLabel(RuntimeEnvironment.getApplication().getApplicationInfo()).toString(), plain.getName());
        // With the compressed flag set, the codec is the TransportCodec AMR3, not an AudioCodec
        // value.
        assertEquals(TransportCodec.AMR3, params("n", new AudioType(AudioType.Codec.AMR3, 8000), true).getRecognitionCodec());
    }
}
