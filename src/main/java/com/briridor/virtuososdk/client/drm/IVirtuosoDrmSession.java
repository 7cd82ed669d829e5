/*
 * Exposes one DRM session's state, error, ids and key status. T is the type getMediaCrypto
 * returns, and events are routed through a MediaDrm listener on a chosen Looper.
 */
package com.briridor.virtuososdk.client.drm;

import android.media.MediaDrm;
import android.os.Looper;

import java.util.Map;

/**
 * A DRM session of the engine.
 */
public interface IVirtuosoDrmSession<T> {

    int getState();

    T getMediaCrypto();

    Exception getError();

    byte[] getSessionId();

    byte[] getLicenseKeySetId();

    Map<String, String> queryKeyStatus();

    boolean requiresSecureDecoderComponent(String mimeType);

    void setDrmOnEventListener(MediaDrm.OnEventListener listener);

    void setLooper(Looper looper);
}
