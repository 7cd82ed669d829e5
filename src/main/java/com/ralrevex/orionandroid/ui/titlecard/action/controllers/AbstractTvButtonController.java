/*
 * Builds the companion-device playback parameters when the controller is built, from an episode, a
 * title card's details or a bare item id, and sends them to the connected device on click. The
 * shared companion controller's session callbacks and the attach call drive the button's
 * visibility through the subclass's device check. The session listener is registered only between
 * attach and detach. A click checks the device again, refuses actions a Chromecast can't take with
 * a notification, and adds the delegate's current position before building the parameters.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.companion.ICompanionDeviceSessionListener;
import com.ralrevex.orionandroid.externalStreaming.companion.CompanionUtilsNotification;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerParams;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;

/**
 * Base of the title card buttons that hand playback to a companion device (the box or a
 * Chromecast). The button shows while a device that the subclass accepts is connected; a click
 * starts the item there, or tells that a Chromecast can't take it. Playback types: 0 live, 1 and 3
 * replay, 4 on demand, 5 nDVR recording.
 */
public abstract class AbstractTvButtonController extends BaseButtonController {

    /**
     * Gives the position to start from on the TV, read at click time.
     */
    public interface IRelatedPositionDelegate {
        long getRelatedPosition();
    }

    /**
     * Protected so subclasses reach the same companion controller that this class subscribes to
     * and sends playback through.
     */
    protected final ICompanionDeviceController mCompanionDeviceController = ICompanionDeviceController.Impl.get();
    private final Context mContext;
    private final INotificationManager mNotificationManager;
    /**
     * Filled once by a constructor and built again on every click; between clicks only the start
     * position changes, and only when a delegate is present.
     */
    private final CompanionPlayerParams.Builder mParamsBuilder;
    @Nullable
    private final IRelatedPositionDelegate mRelatedPositionDelegate;

    /**
     * Connecting is ignored, so the button keeps its last visibility until the attempt ends;
     * connect, failure and disconnect each recompute it from the subclass's check.
     */
    private final ICompanionDeviceSessionListener mSessionListener = new ICompanionDeviceSessionListener() {
        @Override
        public void onConnecting(ICompanionDeviceModel device) {
        }

        @Override
        public void onConnected(ICompanionDeviceModel device) {
            updateVisibility();
        }

        @Override
        public void onConnectionFailed(ICompanionDeviceModel device, int errorCode) {
            updateVisibility();
        }

        @Override
        public void onDisconnected(ICompanionDeviceModel device) {
            updateVisibility();
        }
    };

    public AbstractTvButtonController(Activity context, IEpisode episode, INotificationManager notificationManager) {
        // Playback type is chosen in order: live gives 0, else a recording id gives 5, else a
        // listing id gives 1, else 4; a non-live episode with a listing id and no recording id
        // gets 1. This path sets no start time and no position delegate.
        this(context, notificationManager, null, CompanionPlayerParams.builder()
                .setPlaybackType(episode.isLive() ? 0 : episode.getNdvrRecordingId() != null ? 5
                        : episode.getListingId() != null ? 1 : 4)
                .setStationId(episode.getStationId())
                .setStationServiceId(episode.getStationServiceId())
                .setListingId(episode.getListingId())
                .setListingCridId(episode.getListingCridImiId())
                .setMediaItemId(episode.getMediaItemId())
                .setRecordingId(episode.getNdvrRecordingId()));
    }

    public AbstractTvButtonController(Context context, int playbackType, ITitleCardDetailsModel detailsModel,
                                      INotificationManager notificationManager) {
        this(context, playbackType, detailsModel, notificationManager, null);
    }

    public AbstractTvButtonController(Context context, int playbackType, ITitleCardDetailsModel detailsModel,
                                      INotificationManager notificationManager,
                                      @Nullable IRelatedPositionDelegate relatedPositionDelegate) {
        // The caller gives the playback type; the ids come from the details model as strings, and
        // the start time is set too.
        this(context, notificationManager, relatedPositionDelegate, CompanionPlayerParams.builder()
                .setPlaybackType(playbackType)
                .setStationId(detailsModel.getStationId())
                .setStationServiceId(detailsModel.getStationServiceId())
                .setListingId(detailsModel.getListingIdAsString())
                .setListingCridId(detailsModel.getListingCridImiId())
                .setMediaItemId(detailsModel.getMediaItemIdAsString())
                .setRecordingId(detailsModel.getNdvrRecordingId())
                .setStartTime(detailsModel.getStartTime()));
    }

    /**
     * Lanes and search results know only the item's id: it is played on the TV as an on-demand
     * item.
     */
    public AbstractTvButtonController(Context context, int titleCardType, DetailsParams detailsParams,
                                      INotificationManager notificationManager) {
        // Only the media item id is set; station, listing and recording ids stay unset in the
        // builder.
        this(context, notificationManager, null, CompanionPlayerParams.builder()
                .setPlaybackType(4)
                .setMediaItemId(detailsParams.getId()));
    }

    /**
     * Every public constructor ends here; the context is kept for the Chromecast error
     * notification.
     */
    private AbstractTvButtonController(Context context, INotificationManager notificationManager,
                                       @Nullable IRelatedPositionDelegate relatedPositionDelegate,
                                       CompanionPlayerParams.Builder paramsBuilder) {
        mContext = context;
        mNotificationManager = notificationManager;
        mRelatedPositionDelegate = relatedPositionDelegate;
        mParamsBuilder = paramsBuilder;
    }

    /**
     * Whether a device that this action works on is connected.
     */
    protected abstract boolean isRelevantDeviceConnected();

    /**
     * When false, a click while a Chromecast is connected shows a playback error instead of
     * starting playback.
     */
    protected abstract boolean isSupportedActionOnChromecast();

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device may have gone since the last visibility update, so the click checks
                // again and does nothing then.
                if (!isRelevantDeviceConnected()) {
                    return;
                }
                ICompanionDeviceModel device = mCompanionDeviceController.getConnectedDevice();
                // With no connected device model, or any other device type, the Chromecast check
                // is skipped and playback is requested.
                if (device != null && "Chromecast".equals(device.getDeviceType()) && !isSupportedActionOnChromecast()) {
                    CompanionUtilsNotification.showPlaybackError(mContext, mNotificationManager);
                    return;
                }
                if (mRelatedPositionDelegate != null) {
                    // Read at click time so the TV starts from the position current when the
                    // button is pressed.
                    mParamsBuilder.setStartPosition(mRelatedPositionDelegate.getRelatedPosition());
                }
                mCompanionDeviceController.watchOnTv(mParamsBuilder.build());
            }
        };
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing before the first update lets later connection changes reach the listener,
        // while the immediate update covers a device connected before attach.
        mCompanionDeviceController.addSessionSubscriber(mSessionListener);
        updateVisibility();
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing the listener on detach stops session callbacks from changing a button that is
        // no longer shown.
        mCompanionDeviceController.removeSessionListener(mSessionListener);
        super.onDetachedFromWindow();
    }

    private void updateVisibility() {
        // GONE rather than INVISIBLE, so a hidden button takes no room in the row.
        setButtonVisibility(isRelevantDeviceConnected() ? View.VISIBLE : View.GONE);
    }
}
