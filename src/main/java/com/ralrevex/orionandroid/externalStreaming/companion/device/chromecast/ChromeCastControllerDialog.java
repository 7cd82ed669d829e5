/*
 * A custom media-route controller dialog for a Cast session, showing the active media's title and
 * poster with play/pause/stop, volume and disconnect controls. The nested factory and fragment are
 * what hand this dialog to the media-route framework. onCreateMediaControlView fetches the shared
 * controller, inflates the layout, wires the listeners and builds the VolumeHelper. onStart
 * subscribes the dialog as player listener and sessionListener and asks for a status refresh, and
 * onStop removes both. Player callbacks swap the button icon, toggle the buffering spinner and
 * re-render the media, while a session end, a session failure or an idle error dismisses the
 * dialog.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.player.VolumeControlView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.chromecastcore.IChromeCastController;
import com.ralrevex.orionandroid.chromecastcore.IChromecastPlayerListener;
import com.ralrevex.orionandroid.chromecastcore.IChromecastSessionListener;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastRemoteStatus;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastSessionStatus;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastError;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMedia;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaData;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaStreamType;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.ui.player.VolumeHelper;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class ChromeCastControllerDialog extends MediaRouteControllerDialog implements IChromecastPlayerListener {

    /**
     * Holds the views and helpers assigned in onCreateMediaControlView; onStart, key handling and
     * the player callbacks rely on that method having run first.
     */
    private View controllerView;
    private ProgressBar bufferingView;
    private ImageView iconView;
    private TextView titleView;
    private ImageView playStopButton;
    private IChromeCastController controller;
    private VolumeControlView volumeControl;

    private VolumeHelper volumeHelper;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys step the cast volume by one level on ACTION_DOWN only, so a single press
        // does not count twice on key-up; the event still goes on to the superclass.
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    volumeHelper.updateState(1);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    volumeHelper.updateState(-1);
                }
                break;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onProgressUpdated(long streamPosition, long mediaDuration) {
        //NOOP
    }

    @Override
    public void onVolumeUpdated() {
        volumeHelper.updateCurrentVolume();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the view with id buttonPanel once the superclass has built the layout.
        UiUtil.setVisibility(View.GONE, findViewById(R.id.buttonPanel));
    }

    @Override
    public void onStateUpdated(ChromeCastRemoteStatus remoteMediaStatus) {
        // Each remote state changes only the play button or the buffering spinner; states without
        // a case leave the UI unchanged.
        switch (remoteMediaStatus) {
            case IDLE:
                playStopButton.setImageResource(Drawables.PLAY);
                break;

            case BUFFERING_STARTED:
                UiUtil.setVisibility(playStopButton, View.GONE);
                UiUtil.setVisibility(bufferingView, View.VISIBLE);
                break;

            case BUFFERING_ENDED:
                UiUtil.setVisibility(bufferingView, View.GONE);
                UiUtil.setVisibility(playStopButton, View.VISIBLE);
                break;

            // The icon depends on stream type: BUFFERED media shows pause, LIVE shows stop, and
            // any other type clears the icon.
            case PLAYED: {
                ChromeCastMedia chromeCastMedia = controller.getActiveMedia();
                if (chromeCastMedia == null) {
                    // Without active media the current icon is left as it is.
                    return;
                }
                ChromeCastMediaStreamType mediaStreamType = chromeCastMedia.getStreamType();
                switch (mediaStreamType) {
                    case BUFFERED:
                        playStopButton.setImageResource(Drawables.PAUSE);
                        break;
                    case LIVE:
                        playStopButton.setImageResource(Drawables.STOP);
                        break;
                    default:
                        playStopButton.setImageDrawable(null);
                        break;
                }
            }
                break;
            case PAUSED:
                playStopButton.setImageResource(Drawables.PLAY);
                break;

            case STOPPED:
                playStopButton.setImageResource(Drawables.PLAY);
                break;
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Subscribing before refreshMediaStatus() means the status produced by the refresh can
        // reach this dialog.
        controller.addPlayerSubscriber(this);
        controller.addSessionSubscriber(this.sessionListener);
        controller.refreshMediaStatus();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unsubscribing here stops player and session callbacks from reaching a dialog that is no
        // longer showing.
        controller.removePlayerSubscriber(this);
        controller.removeSessionSubscriber(this.sessionListener);
    }

    @Override
    public final View onCreateMediaControlView(final Bundle savedInstanceState) {
        controller = IChromeCastController.Impl.get();
        // Turns off the superclass volume control, because volume is handled by the
        // VolumeControlView in the custom layout.
        setVolumeControlEnabled(false);
        controllerView = getOwnerActivity().getLayoutInflater().inflate(R.layout.custom_chromecast_controller_dialog, null);
        volumeControl = (VolumeControlView) controllerView.findViewById(R.id.castVolume);
        volumeControl.setControlListener(new VolumeControlView.IVolumeControlListener() {
            @Override
            public void onVolumeIconClicked(int volume) {
                volumeHelper.toggle(volume);
            }

            @Override
            public void onVolumeRewindedInto(int volume) {
                volumeHelper.rewindTo(volume);
            }

            @Override
            public void onVolumeRewinding(int volume) {
                volumeHelper.rewinding(volume);
            }
        });
        // The disconnect button is optional in the layout, hence the null check.
        View disconnectButton = controllerView.findViewById(R.id.chromecast_dialog_disconnect_button);
        if (disconnectButton != null) {
            disconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.disconnect();
                }
            });
        }

        this.iconView = (ImageView) controllerView.findViewById(R.id.castIconView);
        this.titleView = (TextView) controllerView.findViewById(R.id.castTitleView);
        this.playStopButton = (ImageView) controllerView.findViewById(R.id.btnCastPlayStop);
        this.playStopButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.Pitch));
        this.bufferingView = (ProgressBar) controllerView.findViewById(R.id.castBuffering);
        this.bufferingView.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.Pitch), PorterDuff.Mode.SRC_IN);
        // Buttons.PLAY_STOP is the same id as btnCastPlayStop, so this wires the same view as
        // playStopButton.
        this.controllerView.findViewById(Buttons.PLAY_STOP).setOnClickListener(playStopListener);

        String contentDescription = getContext().getString(R.string.ACCESSIBILITY_PLAY_STOP);
        this.controllerView.findViewById(Buttons.PLAY_STOP).setContentDescription(contentDescription);

        // Helper output is pushed straight into the volume control, and key presses and slider
        // events feed back into this helper.
        volumeHelper = new VolumeHelper(getContext(), new VolumeHelper.IVolumeListener() {
            @Override
            public void onVolumeUpdated(boolean isMuted, long volumePercentage, long volumeLevel) {
                volumeControl.updateVolumeControls(isMuted, volumePercentage, volumeLevel);
            }
        });

        // Controls start hidden, and updateMedia then shows them, or hides them fully if there is
        // no active media.
        setControlsVisibility(View.INVISIBLE);
        updateMedia(this.controller.getActiveMedia());
        return this.controllerView;
    }

    /**
     * Falls back to the localized NO_DATA string when the media has no metadata.
     */
    private String resolveTitle(ChromeCastMediaData mediaData) {
        if (mediaData != null) {
            return mediaData.getTitle();
        }
        return getContext().getString(R.string.NO_DATA);
    }

    private final View.OnClickListener playStopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case Buttons.PLAY_STOP:
                    controller.toggle();
                    break;
            }
        }
    };

    private final IChromecastSessionListener sessionListener = new IChromecastSessionListener() {
        @Override
        public void onSessionStatusUpdated(ChromeCastSessionStatus sessionStatus) {
            // ENDING is ignored, and STARTED re-renders because the active media may have changed
            // with the new session.
            switch (sessionStatus) {
                case ENDED:
                    dismiss();
                    break;
                case ENDING:
                    break;
                case STARTED:
                    updateMedia(controller.getActiveMedia());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSessionStatusFailed(CastError.CastDomainError domainError) {
            dismiss();
        }
    };

    /**
     * The poster URL is stored in the icon's tag so that a repeat update with the same URL does
     * not reload the image or restart the cross-fade.
     */
    private void updateMedia(ChromeCastMedia mediaData) {
        ChromeCastLog.dumpMethod();
        if (mediaData == null) {
            titleView.setText(R.string.COMPANION_DEVICE_CHROMECAST_NO_MEDIA);
            setControlsVisibility(View.GONE);
            return;
        }

        setControlsVisibility(View.VISIBLE);

        ChromeCastMediaData data = mediaData.getMediaData();
        final String posterUrl = getPosterUrl(data);

        String title = resolveTitle(data);
        titleView.setText(title);
        iconView.setContentDescription(title);

        if (!StringUtil.isEmpty(posterUrl)) {
            // A null tag becomes the text "null" here, which differs from any non-empty URL, so
            // the first poster always loads.
            if (!StringUtil.isEquals(String.valueOf(iconView.getTag()), posterUrl)) {
                iconView.setTag(posterUrl);
                ImageLoader.with(getContext())
                        .url(posterUrl)
                        .crossFade()
                        .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                        .errorDrawable(VectorHelper.getDrawable(getContext(), R.drawable.ic_fallback_on_demand))
                        .into(iconView);
            }
        } else {
            // Clearing the tag means a later poster is loaded even if its URL matches one shown
            // before the fallback.
            iconView.setTag(null);
            if (mediaData.getStreamType() == ChromeCastMediaStreamType.LIVE) {
                iconView.setImageResource(R.drawable.ic_fallback_linear);
            } else {
                iconView.setImageResource(R.drawable.ic_fallback_on_demand);
            }
        }
    }

    /**
     * Hiding includes the buffering spinner, but showing does not turn it on again; only
     * BUFFERING_STARTED shows it.
     */
    private void setControlsVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            UiUtil.setVisibility(View.VISIBLE, playStopButton, iconView);
        } else {
            UiUtil.setVisibility(View.GONE, playStopButton, bufferingView, iconView);
        }
    }

    /**
     * Prefers the last image and falls back to the first when the last is empty: ["a","b"] gives
     * "b", ["a",""] gives "a", and ["a"] gives "a"; null data or an empty or null list gives "".
     */
    private static String getPosterUrl(ChromeCastMediaData mediaData) {
        String result = "";
        if (mediaData == null || mediaData.getImages() == null || mediaData.getImages().isEmpty()) {
            return result;
        }

        result = mediaData.getImages().get(0);
        String secondary = mediaData.getImages().get(mediaData.getImages().size() - 1);
        if (!StringUtil.isEmpty(secondary)) {
            result = secondary;
        }

        return result;
    }

    @Override
    public void onMetadataUpdated(ChromeCastMedia mediaData) {
        updateMedia(mediaData);
    }

    @Override
    public void onIdleError(CastError castError) {
        dismiss();
    }

    /**
     * Source-retention annotation types that serve only as holders for resource-id constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Drawables {
        int PLAY = R.drawable.ic_player_play;
        int PAUSE = R.drawable.ic_player_pause;
        int STOP = R.drawable.ic_player_stop;
        int BACKWARD = R.drawable.ic_player_backward;
        int FORWARD = R.drawable.ic_player_forward;
        int FAST_NEXT = R.drawable.ic_player_30_seconds_with_tint;
        int FAST_PREV = R.drawable.ic_player_10_seconds_with_tint;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Buttons {
        int PLAY_STOP = R.id.btnCastPlayStop;
    }

    /**
     * Makes the framework build this dialog's fragment instead of the stock controller fragment.
     */
    public static class ChromeCastControllerDialogFactory extends MediaRouteDialogFactory {
        @NonNull
        @Override
        public ChromeCastControllerDialogFragment onCreateControllerDialogFragment() {
            return new ChromeCastControllerDialogFragment();
        }
    }

    public static class ChromeCastControllerDialogFragment extends MediaRouteControllerDialogFragment {

        public ChromeCastControllerDialogFragment() {
            super();
        }

        @Override
        public ChromeCastControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
            ChromeCastControllerDialog dialog = new ChromeCastControllerDialog(context);
            // Volume control is turned off here as well as in onCreateMediaControlView, so it is
            // off before the view is created.
            dialog.setVolumeControlEnabled(false);
            return dialog;
        }

        @Override
        public int show(FragmentTransaction transaction, String tag) {
            // The caller's tag is ignored and a fixed tag is always used, so the fragment can be
            // found by that tag.
            return super.show(transaction, "chromecastControllerDialog");
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            // Same fixed tag as the transaction-based show.
            super.show(manager, "chromecastControllerDialog");
        }
    }

    public ChromeCastControllerDialog(Context context) {
        super(context);
    }
}
