package com.briridor.virtuososdk.client.drm;

import android.annotation.TargetApi;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/**
 * DRM session used to play protected media.
 * 
 */
@TargetApi(18)
public class VirtuosoDrmSession implements MediaDrm.OnEventListener, IVirtuosoDrmSession<MediaCrypto>  {

    private int internalId;
    private final MediaCrypto mediaCrypto;
    private final MediaDrm mediaDrm;
    private int state;
    private KeySetId licenseKeySetId;
    private VirtuosoDrmSessionManager.MediaDrmHandler handler = null;
    private final VirtuosoDrmSessionManager sessionManager;
    private final SessionId internalSessionId;
    private final String sessionKey;
    private MediaDrm.OnEventListener drmEventListener;
    
    public VirtuosoDrmSession(String sessionId, SessionId id, MediaDrm drm, MediaCrypto crypto, VirtuosoDrmSessionManager manager) {
        this.sessionKey = sessionId;
        this.mediaDrm = drm;
        this.mediaCrypto = crypto;
        this.sessionManager = manager;
        this.internalSessionId = id;
        // opening
        this.state = 2;
        this.licenseKeySetId = null;
        // MediaDrm holds one event listener, so this replaces any earlier one. Other code sees
        // events through setDrmOnEventListener instead.
        this.mediaDrm.setOnEventListener(this);
        drmEventListener = null;
    }
    
    @Override
    public MediaCrypto getMediaCrypto() {
        return mediaCrypto;
    }
    
    /**
     * Returns a unique string to identify this session.
     */
    public String getId() {
        return this.sessionKey;
    }
    
    /**
     * @param looper the looper on which session events are handled.
     */
    @Override
    public void setLooper(Looper looper)  {
        // The handler is built once; later looper values and null are ignored. Until then
        // postMessage and onEvent drop their messages.
        if ( looper != null && handler == null ) {
            handler = new VirtuosoDrmSessionManager.MediaDrmHandler(looper, sessionManager, this);
        }
    }    
    
    /**
     * Gets an id for the underlying DRM {@link SessionId} used to construct this session.
     */
    @Override
    public byte[] getSessionId() {
        return internalSessionId.asBytes();
    }

    /**
     * Gets an id for the underlying DRM {@link KeySetId} of this session.
     */
    @Override
    public byte[] getLicenseKeySetId() {
        // Null until restoreKeys has run, so calling this earlier throws NullPointerException.
        return this.licenseKeySetId.asBytes();
    }
    
    public SessionId getInternalSessionId() {
        return this.internalSessionId;
    }
    
    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public Exception getError() {
        // Always null; this class records no error.
        return null;
    }
    
    /**
     * @param msg
     *          Message to send to the handler of this session.
     */
    public void postMessage(Message msg) {
        if ( handler != null ) {
            handler.sendMessage(msg);
        }
    }
    
    public void release()
    {
        // released
        this.state = 1;
        
        if ( this.handler != null ) {
            // Pending messages are removed before the handler is dropped, so no queued event
            // reaches the session manager after release. The DRM session is closed last.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        mediaDrm.closeSession(getSessionId());
    }
    
    @TargetApi(18)
    public void restoreKeys(KeySetId keySetId) {
        // The key set id is stored before restoreKeys runs. If that call throws, the field keeps
        // the new id while the state is left unchanged.
        this.licenseKeySetId = keySetId;
        this.mediaDrm.restoreKeys(this.internalSessionId.asBytes(), this.licenseKeySetId.asBytes());
        // opened with keys
        this.state = 4;
    }
    
    @Override
    public Map<String, String> queryKeyStatus() {
        return this.mediaDrm.queryKeyStatus(this.internalSessionId.asBytes());
    }

    @Override
    public void onEvent(MediaDrm md, byte[] sessionId, int event, int extra, byte[] data) {
        if ( drmEventListener != null ) {
            // ensures that if the override listener throws anything it doesn't affect
            // built in implementation.
            try {
                drmEventListener.onEvent(md, sessionId, event, extra, data);
            } catch (Exception e) { }
        }              
        
        if ( this.handler != null ) {
            // Only the event code reaches the handler, as the message's what; extra and data are
            // not forwarded.
            this.handler.sendEmptyMessage(event);
        }
    }
    
    // internal id of this session.
    public void setInternalId(int id) {
        this.internalId = id;
    }
    
    public int getInternalId() {
        return this.internalId;
    }
    
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean requiresSecureDecoderComponent(String mimeType) {
        return mediaCrypto.requiresSecureDecoderComponent(mimeType);
    }
    /**
     * Sets a listener that also receives the DRM events of this session.
     */
    @Override
    public void setDrmOnEventListener(MediaDrm.OnEventListener listener) {
        // Called before the built-in handling on each event; passing null removes it.
        drmEventListener = listener;
    }
}
