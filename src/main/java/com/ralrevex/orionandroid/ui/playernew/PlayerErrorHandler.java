package com.ralrevex.orionandroid.ui.playernew;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.TrackingBundleMappingExtensionsKt;
import com.ralrevex.orionandroid.tracking.model.ITrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle;

/**
 * Turns a playback error code into the error type that the player screens show, tracks it for
 * the current playback and hands type, code and parameter to the listener.
 * Types: 4 parental PIN, 7 adult PIN, 8 concurrency, 11 device unregistered, 12 device limit
 * reached, 13 device action limit reached (the parameter is the time it lifts), 5 any other error.
 */
public class PlayerErrorHandler {

    public static final int TYPE_GENERAL = 5;
    public static final int TYPE_PARENTAL_PIN = 4;
    public static final int TYPE_ADULT_PIN = 7;
    public static final int TYPE_CONCURRENCY = 8;
    public static final int TYPE_DEVICE_UNREGISTERED = 11;
    public static final int TYPE_DEVICE_LIMIT_REACHED = 12;
    public static final int TYPE_DEVICE_ACTION_LIMIT_REACHED = 13;

    private final IPlayerErrorListener listener;
    @Nullable
    private IPlayerTrackingBundle trackingBundle;

    public PlayerErrorHandler(IPlayerErrorListener listener) {
        this.listener = listener;
    }

    public void setCurrentTrackingBundle(@Nullable IPlayerTrackingBundle trackingBundle) {
        this.trackingBundle = trackingBundle;
    }

    public void proceedPlaybackErrorModel(IPlayerError error) {
        int code = error.getCode();
        int type = getErrorType(code);
        track(type, code);
        listener.onError(type, code, error.getAditionalParam());
    }

    /** Codes as PlayerErrors names them. */
    static int getErrorType(int code) {
        switch (code) {
            case -2007:
                return TYPE_PARENTAL_PIN;
            case -2006:
                return TYPE_ADULT_PIN;
            case -2003:
                return TYPE_CONCURRENCY;
            case -2016:
                return TYPE_DEVICE_UNREGISTERED;
            case -2017:
                return TYPE_DEVICE_LIMIT_REACHED;
            case -2018:
                return TYPE_DEVICE_ACTION_LIMIT_REACHED;
            default:
                return TYPE_GENERAL;
        }
    }

    private void track(int type, int code) {
        ITrackingBundle bundle = buildErrorTrackingModel(trackingBundle);
        if (bundle == null) {
            return;
        }
        ILgiTracker tracker = ILgiTracker.Impl.get();
        if (type == TYPE_PARENTAL_PIN || type == TYPE_ADULT_PIN) {
            tracker.trackPlayerErrorPin(bundle);
        } else if (code == -2021) {
            tracker.trackPlayerErrorOutOfHome(bundle);
        } else if (code == -2014) {
            tracker.trackPlayerErrorBlackout(bundle);
        } else if (code == 246) {
            tracker.trackPlayerErrorDiscardedStream(bundle);
        } else {
            tracker.trackPlayerErrorTechnical(bundle, code);
        }
    }

    /** The player's bundle as the tracker takes it: linear or on demand; null stays null. */
    @Nullable
    public static ITrackingBundle buildErrorTrackingModel(@Nullable IPlayerTrackingBundle bundle) {
        if (bundle == null) {
            return null;
        }
        return bundle.getIsLinear()
                ? TrackingBundleMappingExtensionsKt.toLinearTrackingBundle(bundle)
                : TrackingBundleMappingExtensionsKt.toVodTrackingBundle(bundle);
    }
}
