package com.ralrevex.orionandroid.player;

import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.player.model.PlayerErrorMetadata;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import java.io.IOException;

/**
 * Gets the DRM licence for a challenge of the player (or of a cast receiver) for the item being
 * played; failures are described to the error listener.
 */
public abstract class LicenseProvider {

    private IPlaybackItem playbackContent;
    private IOnLicenseAcquireErrorListener onLicenseAcquireErrorListener;
    private String deviceId;

    protected LicenseProvider(IPlaybackItem playbackContent, IOnLicenseAcquireErrorListener onLicenseAcquireErrorListener) {
        this.playbackContent = playbackContent;
        this.onLicenseAcquireErrorListener = onLicenseAcquireErrorListener;
    }

    /**
     * The licence for the challenge in params, from the licence server's acquire URL.
     */
    public byte[] getLicense(Params params) throws LicenseAcquisitionException, IOException, PlaybackException {
        if (params.getChallenge() == null) {
            throw new LicenseAcquisitionException(LicenseAcquisitionException.Type.UNEXPECTED_FILE_FORMAT);
        }
        this.deviceId = params.getDeviceId();
        return acquireLicence(params.getChallenge(), Api.DRM.getLicenceURI());
    }

    /**
     * The device id that the last getLicense call was given, or null.
     */
    protected String getDeviceId() {
        return deviceId;
    }

    protected abstract byte[] acquireLicence(byte[] data, String licenseUrl) throws LicenseAcquisitionException, IOException, PlaybackException;

    public IPlaybackItem getPlaybackContent() {
        return playbackContent;
    }

    public void setNewPlaybackContent(IPlaybackItem playbackContent) {
        this.playbackContent = playbackContent;
    }

    public IOnLicenseAcquireErrorListener getOnLicenseAcquireErrorListener() {
        return onLicenseAcquireErrorListener;
    }

    public void setNewLicenceErrorListener(IOnLicenseAcquireErrorListener onLicenseAcquireErrorListener) {
        this.onLicenseAcquireErrorListener = onLicenseAcquireErrorListener;
    }

    /**
     * What a licence request carries: the DRM challenge and the id of the device that asks.
     */
    public static class Params {
        private byte[] challenge;
        private String deviceId;

        public byte[] getChallenge() {
            return challenge;
        }

        public void setChallenge(byte[] challenge) {
            this.challenge = challenge;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    public static class LicenseAcquisitionException extends Exception {

        public enum Type {
            GENERIC_NETWORK_ERROR,
            LICENSE_OPERATION_WAS_CANCELLED,
            NETWORK_RESPONDED_WITH_ERROR_CODE,
            UNEXPECTED_FILE_FORMAT
        }

        private final Type type;

        public LicenseAcquisitionException(Type type) {
            super(type.name());
            this.type = type;
        }

        public Type getType() {
            return type;
        }
    }

    /**
     * Keeps the metadata of a licence (or heartbeat) failure and, on handleError, turns it into
     * the error that sendError shows.
     */
    public interface IOnLicenseAcquireErrorListener {

        void setError(PlayerErrorMetadata err);

        void setErrorIfNew(PlayerErrorMetadata err);

        boolean isMetadataAvailable();

        void handleError();

        void sendError(int errorCode, long additionalParam, PlaybackException exception);
    }
}
