/*
 * Base for Chromecast-backed external device controllers. Playback and session commands are
 * forwarded to an IChromeCastController, and its session and player status enums are translated
 * into the external status types. Subclasses supply player, communication and session listeners,
 * which the constructor subscribes at once. Because this happens inside the superclass
 * constructor, those getters must not rely on subclass instance fields, which are not yet
 * initialised then. Language support is delegated to a ChromecastLangCapabilities that calls back
 * into this object as its selector listener.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.chromecastcore.IChromeCastController;
import com.ralrevex.orionandroid.chromecastcore.IChromecastCommunicationListener;
import com.ralrevex.orionandroid.chromecastcore.IChromecastPlayerListener;
import com.ralrevex.orionandroid.chromecastcore.IChromecastSessionListener;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastSessionStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDevice;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalPlayerStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalSessionStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.IExternalDeviceController;
import com.ralrevex.orionandroid.player.language.ILanguageProvider;

public abstract class BaseCastDeviceController implements ChromecastLangCapabilities.ILanguageSelectorListener, ICastDeviceController {
    final Context context;
    final IChromeCastController chromeCastController;
    final ChromecastLangCapabilities langCapabilities;
    /**
     * Stays null until setListener is called.
     */
    IExternalDeviceController.IListener listener;

    /**
     * Returned by getConnectedDevice; this class never assigns it.
     */
    ExternalDevice connectedDevice;

    BaseCastDeviceController(Context context, IChromeCastController controller) {
        this.context = context;
        chromeCastController = controller;
        // Created before the subscriptions below, so it already exists if a listener fires during
        // construction.
        langCapabilities = new ChromecastLangCapabilities(this);

        chromeCastController.addPlayerSubscriber(getPlayerListener());
        chromeCastController.addCommunicationSubscriber(getCommunicationListener());
        chromeCastController.addSessionSubscriber(getSessionListener());
    }

    protected abstract IChromecastPlayerListener getPlayerListener();

    protected abstract IChromecastCommunicationListener getCommunicationListener();

    protected abstract IChromecastSessionListener getSessionListener();

    @Override
    public void suspend() {
        // Suspending sends an inactive message to the receiver rather than pausing the player.
        chromeCastController.sendMessage(CommunicationUtils.generateInactiveMessage());
    }

    @Override
    public void connect(@NonNull String serviceId) {
        // A connect request is ignored while a session is STARTING or STARTED, which avoids a
        // second connect. ENDING, ENDED or UNKNOWN lets it through.
        if ((chromeCastController.getSessionStatus() != ChromeCastSessionStatus.STARTING) &&
                (chromeCastController.getSessionStatus() != ChromeCastSessionStatus.STARTED)) {
            chromeCastController.connect(serviceId);
        }
    }

    @Override
    public void disconnect() {
        chromeCastController.disconnect();
    }

    @Override
    public void scrub(long position) {
        chromeCastController.scrub(position);
    }

    @Override
    public void pausePlayback() {
        chromeCastController.pause();
    }

    @Override
    public void resumePlayback() {
        // Any Chromecast notification is cancelled before playback resumes.
        ChromeCastUtils.cancelNotification(context);
        chromeCastController.resume();
    }

    @Override
    public void shift(long offset) {
        chromeCastController.shift(offset);
    }

    @Override
    public void refreshStatus() {
        chromeCastController.refreshMediaStatus();
    }

    @Override
    public void setListener(@NonNull IExternalDeviceController.IListener listener) {
        this.listener = listener;
    }

    @Override
    public ExternalDevice getConnectedDevice() {
        return connectedDevice;
    }

    @NonNull
    @Override
    public ExternalSessionStatus getSessionStatus() {
        // UNKNOWN and any status not listed both map to UNKNOWN, so the result is never null.
        switch (chromeCastController.getSessionStatus()) {
            case STARTING:
                return ExternalSessionStatus.STARTING;
            case STARTED:
                return ExternalSessionStatus.STARTED;
            case ENDING:
                return ExternalSessionStatus.ENDING;
            case ENDED:
                return ExternalSessionStatus.ENDED;
            case UNKNOWN:
                return ExternalSessionStatus.UNKNOWN;
            default:
                return ExternalSessionStatus.UNKNOWN;
        }
    }

    @NonNull
    @Override
    public ExternalPlayerStatus getPlayerStatus() {
        // The names differ between the two enums: PLAYED becomes RESUMED and IDLE becomes
        // FINISHED. Any other status maps to UNKNOWN.
        switch (chromeCastController.getPlayerStatus()) {
            case PLAYED:
                return ExternalPlayerStatus.RESUMED;
            case PAUSED:
                return ExternalPlayerStatus.PAUSED;
            case STOPPED:
                return ExternalPlayerStatus.STOPPED;
            case BUFFERING_STARTED:
                return ExternalPlayerStatus.BUFFERING_STARTED;
            case BUFFERING_ENDED:
                return ExternalPlayerStatus.BUFFERING_ENDED;
            case IDLE:
                return ExternalPlayerStatus.FINISHED;
            default:
                return ExternalPlayerStatus.UNKNOWN;
        }
    }

    @Override
    public ILanguageProvider getLangProvider() {
        return langCapabilities.getLangProvider();
    }
}
