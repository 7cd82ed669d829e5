/*
 * Answers the DRM agent's license requests by fetching the license on a background thread while
 * the calling thread blocks until it arrives. sendUrlRequest puts a fresh SettableFuture into the
 * shared FutureObteriaHelper singleton, starts a thread running getBytes, and waits on that
 * future. getBytes resolves the device id, asks the LicenseProvider for the license bytes, and
 * reports bytes or ActiveCloakException codes back through the same singleton. Received bytes are
 * handed to agent.processUrlResponse. On failure the player is reset through OrionPlayerFactory
 * unless that was disabled in the constructor.
 */
package com.obteria.activecloak;

import com.google.common.util.concurrent.SettableFuture;
import com.obteria.activecloak.future.FutureObteriaHelper;
import com.obteria.media.ActiveCloakAgent;
import com.obteria.media.ActiveCloakException;
import com.obteria.media.ActiveCloakSendUrlRequestListener;
import com.obteria.media.ActiveCloakSendUrlRequestReason;
import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.fabric.GetDeviceIdException;
import com.ralrevex.orionandroid.network.exception.BackOfficeChangedException;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.OrionPlayerFactory;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.XDeviceIdHelper;
import com.ralrevex.orionandroid.player.conviva.ConvivaException;
import com.ralrevex.orionandroid.player.conviva.IConvivaClient;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class ObteriaLicenseProvider implements ActiveCloakSendUrlRequestListener {

	/**
	 * The {@link com.obteria.media.ActiveCloakException} code used when the license request was cancelled.
	 */
	public static final int OBTERIA_LICENSE_OPERATION_WAS_CANCELLED = 4112;

	/**
	 * Agent used both to read the device id and to accept the license response.
	 */
	private final ActiveCloakAgent agent;
	private final LicenseProvider licenseProvider;
	/**
	 * When false, failures in sendUrlRequest leave the player untouched; the two-argument
	 * constructor passes true.
	 */
	private final boolean resetPlayerEnabled;

	public ObteriaLicenseProvider(final ActiveCloakAgent agent,
	                             final LicenseProvider licenseProvider) {
		this(agent, licenseProvider, true);
	}
    public ObteriaLicenseProvider(final ActiveCloakAgent agent,
                                 final LicenseProvider licenseProvider,
                                 final boolean resetPlayerEnabled) {
        this.agent = agent;
        this.licenseProvider = licenseProvider;
	    this.resetPlayerEnabled = resetPlayerEnabled;
    }

	private void resetPlayer() {
		if (resetPlayerEnabled) {
			OrionPlayerFactory.getOrionPlayer().reset();
		}
	}

	/**
	 * Runs on the worker thread. A device id failure is logged (and for ActiveCloakException also
	 * reported to Conviva and set on the future), but the license request still goes ahead,
	 * possibly without a device id. Failure types map to codes: network error 4102, cancelled
	 * 4112, error response 4104, bad format 4117; PlaybackException and IOException give 4102 and
	 * BackOfficeChangedException is swallowed. setFutureSuccess is then called after any return or
	 * caught exception, with null bytes if the license call failed.
	 */
	protected void getBytes(final byte[] challenge) {
		final FutureObteriaHelper future = FutureObteriaHelper.getInstance();
		LicenseProvider.Params params = new LicenseProvider.Params();
		params.setChallenge(challenge);
		try {
			// A cached id is preferred; only on a miss is the agent queried, and its answer is
			// cached for later requests.
			String deviceID = XDeviceIdHelper.getEmbeddedDeviceId();
			if (deviceID == null) {
				deviceID = agent.getDeviceId();
				XDeviceIdHelper.setEmbeddedDeviceId(deviceID);
			}
			params.setDeviceId(deviceID);
		} catch (ActiveCloakException e) {
			IConvivaClient.Impl.getInstance().reportError(new ConvivaException(e.getResult(), e.getInternalCode()));
			future.setFutureException(e);
			CrashSender.logException(new GetDeviceIdException(e.getMessage()));
		} catch (Throwable e) {
			CrashSender.logException(new GetDeviceIdException(e.getMessage()));
		}
		byte[] bytes = null;
		try {
			bytes = licenseProvider.getLicense(params);
		} catch (LicenseProvider.LicenseAcquisitionException e) {
			switch (e.getType()) {
				case GENERIC_NETWORK_ERROR:
					future.setFutureException(new ActiveCloakException(4102));
					break;
				case LICENSE_OPERATION_WAS_CANCELLED:
					future.setFutureException(new ActiveCloakException(OBTERIA_LICENSE_OPERATION_WAS_CANCELLED));
					break;
				case NETWORK_RESPONDED_WITH_ERROR_CODE:
					future.setFutureException(new ActiveCloakException(4104));
					break;
				case UNEXPECTED_FILE_FORMAT:
					future.setFutureException(new ActiveCloakException(4117));
					break;
			}
		} catch (PlaybackException e) {
			future.setFutureException(new ActiveCloakException(4102));
		} catch (BackOfficeChangedException ignored) {
		} catch (IOException e) {
			future.setFutureException(new ActiveCloakException(4102));
		}
		future.setFutureSuccess(bytes);
	}

    @Override
    public boolean sendUrlRequest(ActiveCloakSendUrlRequestReason reason, String name, String method, final byte[] challenge) throws ActiveCloakException {
        final FutureObteriaHelper future = FutureObteriaHelper.getInstance();
        final SettableFuture<byte[]> localLicenseFuture = SettableFuture.create();
        // Installed before the worker starts; getBytes reports its result through this same
        // singleton.
        future.setFuture(localLicenseFuture);
        // the license is fetched on a worker thread and handed back through the future
        new Thread(new Runnable() {
            @Override
            public void run() {
	            getBytes(challenge);
            }
        }).start();

        try {
            // get() has no timeout, so the caller waits as long as the worker takes.
            final byte[] license = localLicenseFuture.get();
            agent.processUrlResponse(license);
        } catch (InterruptedException e) {
	        resetPlayer();
            future.killFuture(localLicenseFuture);
            throw (ActiveCloakException)e.getCause();
        } catch (ExecutionException e) {
	        resetPlayer();
            if (e.getCause() instanceof ActiveCloakException) {
                future.killFuture(localLicenseFuture);
                throw (ActiveCloakException)e.getCause();
            }
        } catch (CancellationException e) {
	        resetPlayer();
            throw new ActiveCloakException(OBTERIA_LICENSE_OPERATION_WAS_CANCELLED);
        }
        // Releases the future on the normal path as well, the same call the failure branches make
        // before rethrowing.
        future.killFuture(localLicenseFuture);
        return true;
    }
}
