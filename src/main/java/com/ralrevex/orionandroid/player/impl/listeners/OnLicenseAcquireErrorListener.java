/*
 * Holds the most recent license acquisition error under a lock and, when asked to handle it, turns
 * it into a numeric code or a PlaybackException passed to the subclass's sendError. Callers first
 * record metadata through setError, which overwrites, or through setErrorIfNew, which keeps the
 * first error until it is handled, and then call handleError. Handling clears the stored error, so
 * each stored error is reported once, and a handleError with nothing stored falls back to a
 * default code.
 */
package com.ralrevex.orionandroid.player.impl.listeners;

import com.ralrevex.orionandroid.player.ExternalPlaybackException;
import com.ralrevex.orionandroid.player.InternalPlaybackException;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.model.PlayerErrorMetadata;
import com.ralrevex.orionandroid.player.model.PlayerErrors;

public abstract class OnLicenseAcquireErrorListener implements LicenseProvider.IOnLicenseAcquireErrorListener {
    private static final String TAG = "OnLicenseAcquireErrorListener";

    private final Object lock = new Object();
    /**
     * Written and handled only under lock; null means nothing is pending.
     */
    private PlayerErrorMetadata lastError;

    @Override
    public void setError(PlayerErrorMetadata err) {
        synchronized (lock) {
            lastError = err;
        }
    }

    @Override
    public void setErrorIfNew(PlayerErrorMetadata err) {
        synchronized (lock) {
            // The first error after the last handleError wins; later ones are dropped until it is
            // reported.
            if (lastError == null) {
                lastError = err;
            }
        }
    }

    @Override
    public boolean isMetadataAvailable() {
        return lastError != null;
    }

    @Override
    public void handleError() {
        synchronized (lock) {
            if (lastError == null) {
                // With nothing stored, the subclass gets the default code, -1 as the time
                // parameter and no exception.
                final int defaultErrorCode = -2030;
                sendError(defaultErrorCode, -1L, null);

                return;
            }

            final int statusCode = lastError.getStatusCode();
            final PlayerErrors errorDescr = lastError.getError();
            int code = -2030;
            PlaybackException exception = null;

            // Only a 400 with an error type is mapped; any other status, or a 400 with no type,
            // becomes an ExternalPlaybackException carrying the raw status, so a 403 yields code
            // -2030 plus ExternalPlaybackException(403).
            if (statusCode == 400 && errorDescr != null) {
                // Each case sets either a code or an exception, never both: CONCURRENCY sends
                // -2003 with a null exception, while GEO_BLOCKED sends -2030 with
                // ExternalPlaybackException(148). A type that matches no case leaves the default
                // code and a null exception.
                switch (errorDescr) {
                    case ADULT_CREDENTIAL:
                    case ADULT_CREDENTIAL_VERIFICATION:
                        code = -2006;
                        break;
                    case PARENTAL_PIN:
                        code = -2007;
                        break;
                    case LICENSE:
                        exception = new ExternalPlaybackException(146);
                        break;
                    case CONCURRENCY:
                        code = -2003;
                        break;
                    case BLACKOUT:
                        code = -2014;
                        break;
                    case OUT_OF_HOME:
                        code = -2021;
                        break;
                    case GEO_BLOCKED:
                        exception = new ExternalPlaybackException(148);
                        break;
                    case IP_BLOCKED:
                        exception = new ExternalPlaybackException(147);
                        break;
                    case DEVICE_UNREGISTRED:
                        code = -2016;
                        break;
                    case DEVICE_UNREGISTRED_DEVICE_LIMIT_REACHED:
                        code = -2017;
                        break;
                    case DEVICE_UNREGISTRED_ACTION_LIMIT_REACHED:
                        code = -2018;
                        break;
                    case LICENSE_ACQUIRE_CONTENT_ID:
                        exception = new ExternalPlaybackException(141);
                        break;
                    case LICENSE_ACQUIRE_PROHIBITED:
                        exception = new ExternalPlaybackException(142);
                        break;
                    case LICENSE_ACQUIRE_SIGNATURE_INVALID:
                        exception = new ExternalPlaybackException(143);
                        break;
                    case LICENSE_ACQUIRE_LICENSE_INVALID:
                        exception = new ExternalPlaybackException(144);
                        break;
                    case LICENSE_INFO_UNSUPPORTED_VERSION:
                        exception = new ExternalPlaybackException(341);
                        break;
                    case LICENSE_INFO_SIGNING_KEY_INVALID:
                        exception = new ExternalPlaybackException(342);
                        break;
                    case LICENSE_INFO_FAILED_BY_TIMEOUT:
                        exception = new ExternalPlaybackException(344);
                        break;
                    case LICENSE_INFO_UNEXPECTED_RESPONSE:
                        exception = new ExternalPlaybackException(343);
                        break;
                    case LICENSE_ACQUIRE_FAILED_BY_TIMEOUT:
                        exception = new ExternalPlaybackException(145);
                        break;
                    case DISCARDED_STREAM:
                        exception = new InternalPlaybackException(246);
                        break;
                    case UNEXPECTED:
                        exception = new ExternalPlaybackException(244);
                        break;
                }
            } else {
                exception = new ExternalPlaybackException(statusCode);
            }

            // sendError runs while the lock is held; because Java monitors are reentrant, it may
            // call setError on the same thread without blocking.
            sendError(code, lastError.getAdditionalTimeParam(), exception);

            new StringBuilder()
                    .append("License error: ")
                    .append("status code = ")
                    .append(statusCode)
                    .append(", reason = ")
                    .append(errorDescr);

            // Clearing after sending means the next handleError without new metadata reports the
            // default code.
            lastError = null;
        }
    }
}
