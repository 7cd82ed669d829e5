/*
 * Builds the companion action menu on a title card while a companion device is connected.
 * initializeView clears the actions builder and fills it with pull-from-TV, start-over,
 * back-to-live, share, watch-movie, info, audio/subtitle and disconnect actions. Which actions
 * appear depends on the current details model, the playback type and the languages model. The
 * details sit in a field that updateActionsDetails replaces, so only a later initializeView call
 * sees new details. Clicks go to the companion device controller singleton as player actions,
 * language choices, watch-on-device or disconnect requests.
 */
package com.ralrevex.orionandroid.externalStreaming.companion;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.horizon.ui.player.languageoptions.SubtitlesDialog;
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.orionandroid.companion.ICompanionActionsDetails;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.companion.ICompanionLanguagesModel;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalSessionStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ChromeCastUtils;
import com.ralrevex.orionandroid.externalStreaming.companion.device.eosbox.IEosBoxController;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ChromecastStartOverButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.PullFromTvButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.share.ShareButtonController;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.util.ArrayList;

public class CompanionActionsInitializer {

    private final IEosBoxController eosBoxController;
    private ICompanionActionsDetails actionsDetails;
    private FragmentActivity activity;
    /**
     * Kept across initializeView calls so that one controller can be reused while start over stays
     * available; it is set to null whenever start over is unavailable, so the next available call
     * builds a fresh one.
     */
    private ChromecastStartOverButtonController startOverController;

    public CompanionActionsInitializer(ICompanionActionsDetails actionsDetails) {
        this.actionsDetails = actionsDetails;
        this.eosBoxController = IEosBoxController.Impl.get();
    }

    /**
     * True only if every condition holds: the title is not adult, it has an info action, a live
     * title also has a non-empty live stream, and either the EOS box session is STARTED or
     * Chromecast is active. For example, a live title with an empty live stream fails even while
     * Chromecast is active.
     */
    private boolean canUseCompanion(ITitleCardDetailsModel model) {
        return !model.isAdult() &&
                model.getActions().getInfoAction() != null &&
                (!model.isLive() || StringUtil.isNotEmpty(model.getLiveVideoStream())) &&
                (eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED
                        || ChromeCastUtils.isChromeCastActive());
    }

    /**
     * Stores the activity for later use by the share controller, the subtitle dialog and the
     * disconnect dialog, so clicks always use the activity from the most recent call. If either
     * the builder or the connected device is null, nothing is changed; otherwise the builder is
     * cleared so actions from an earlier call do not linger.
     */
    public void initializeView(FragmentActivity activity, ActionsCompactView actionsCompactView) {
        this.activity = activity;
        TitleCardActionsBuilder builder = actionsCompactView.getActionsBuilder();
        ICompanionDeviceModel model = ICompanionDeviceController.Impl.get().getConnectedDevice();
        if (builder == null || model == null) {
            return;
        }
        builder.clear();
        final ITitleCardDetailsModel detailsModel = this.actionsDetails.getDetailsModel();

        if (detailsModel != null) {
            IActions actions = detailsModel.getActions();
            // Uses the same checks that the disconnect click re-runs later.
            if (canUseCompanion(detailsModel)) {
                PullFromTvButtonController controller = new PullFromTvButtonController(activity);
                builder.setActionPullFromTv(controller);
            }

            // playback type 0: regular playback
            boolean isStartOverAvailable = false;
            // With an EOS box session STARTED, the Chromecast support flags are not consulted.
            // Otherwise the details' Chromecast supports must also allow start over. Both paths
            // need the start-over action, a live title and playback type 0.
            if (this.eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
                isStartOverAvailable = actions.isStartOverActionAvailable() && detailsModel.isLive()
                        && this.actionsDetails.getPlaybackType() == 0;
            } else {
                IChromeCastSupports supports = detailsModel.getChromeCastSupports();
                isStartOverAvailable = actions.isStartOverActionAvailable() && supports.isStartOverSupported()
                        && detailsModel.isLive() && this.actionsDetails.getPlaybackType() == 0;
            }

            // Controller lifecycle: dropped when unavailable, created on first availability,
            // otherwise updated in place with the current details model and view.
            if (!isStartOverAvailable) {
                startOverController = null;
            } else if (startOverController == null) {
                startOverController = new ChromecastStartOverButtonController(detailsModel, actionsCompactView);
            } else {
                startOverController.setDetailsModel(detailsModel);
                startOverController.setActionsCompactView(actionsCompactView);
            }

            if (isStartOverAvailable && startOverController != null) {
                builder.setActionStartOver(startOverController);
            }

            // playback type 3: time-shifted playback
            if (!detailsModel.isBlackedOut()) {
                // Blacked-out titles get no back-to-live action at all. Otherwise the action is
                // always set, but it is VISIBLE only for a live title in playback type 3 and GONE
                // in every other case.
                builder.setActionBackToLive(detailsModel.isLive() && this.actionsDetails.getPlaybackType() == 3
                                ? View.VISIBLE : View.GONE
                        , new BackToLiveClickListener(actionsCompactView));
            }

            final String shareableLink = detailsModel.getShareableLink();
            // Needs both the share flag and a non-empty link; a null or empty link hides sharing
            // even when the flag is set.
            if (detailsModel.getActions().isShareActionAvailable() && !StringUtil.isEmpty(shareableLink)) {
                builder.setActionShare(View.VISIBLE, new ShareButtonController(this.activity, detailsModel));
            }

            // Offered only for previews or trailers that carry a non-empty related id.
            if (MediaType.isPreviewOrTrailer(detailsModel.getMediaType()) && !StringUtil.isEmpty(detailsModel.getRelatedId())) {
                builder.setActionWatchMovie(View.VISIBLE, new WatchMovieButtonController());
            }

            if (actions.getInfoAction() != null) {
                // The playback type is copied at build time, so a later updateActionsDetails does
                // not change what this listener passes on.
                builder.setMajorAction(View.VISIBLE, new StartTitleCardClickListener(detailsModel, actionsCompactView, activity, this.actionsDetails.getPlaybackType()));
            }
        }

        // A null languages model skips the audio/subtitles action entirely.
        final ICompanionLanguagesModel companionLanguagesModel = this.actionsDetails.getLanguagesModel();

        if (companionLanguagesModel != null) {
            final ArrayList<IPlayerLanguage> audio = companionLanguagesModel.getAvailableAudio();
            final ArrayList<IPlayerLanguage> subtitles = companionLanguagesModel.getAvailableSubtitles();

            // Shown when at least one list has entries. The lists are captured when the menu is
            // built, but the selected subtitle and audio are read again at each click.
            if (!audio.isEmpty() || !subtitles.isEmpty()) {
                //noinspection Convert2Lambda,Anonymous2MethodRef
                builder.setActionAudioAndSubtitles(View.VISIBLE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubtitlesDialog dialog = SubtitlesDialog.newInstance(companionLanguagesModel.getSelectedSubtitles(),
                                subtitles,
                                companionLanguagesModel.getSelectedAudio(),
                                audio);
                        //noinspection Convert2Lambda
                        dialog.setSubtitleAudioOptions(new SubtitlesDialog.ISubtitleAudioOptions() {
                            @Override
                            public void onSubtitleAudioChooseResult(IPlayerLanguage subtitle, IPlayerLanguage audio) {
                                // The chosen subtitle and audio are sent together in one call.
                                ICompanionDeviceController.Impl.get().sendPlayerLanguages(subtitle, audio);
                            }
                        });
                        // Reads the activity field through the outer instance, so the dialog is
                        // shown on the activity from the latest initializeView call.
                        dialog.show(CompanionActionsInitializer.this.activity.getSupportFragmentManager(), SubtitlesDialog.class.getName());
                    }
                }).build();
            }
        }

        //noinspection Convert2Lambda
        builder.setActionDisconnect(model.getDeviceType(), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The device name is read at click time, not at build time. A missing device or an
                // empty name leads straight to a plain disconnect without confirmation.
                String deviceName = null;
                ICompanionDeviceModel connectedDevice = ICompanionDeviceController.Impl.get().getConnectedDevice();
                if (connectedDevice != null) {
                    deviceName = connectedDevice.getDeviceName();
                }
                // detailsModel is the one captured when the menu was built, but canUseCompanion is
                // evaluated again at click time, so the EOS box or Chromecast state at the moment
                // of the click decides whether the confirmation dialog appears. In that dialog the
                // positive choice watches on the device and the negative choice disconnects.
                if (detailsModel != null &&
                        canUseCompanion(detailsModel) &&
                        StringUtil.isNotEmpty(deviceName)) {
                    DialogHelper.showCompanionDisconnectConfirmationDialog(CompanionActionsInitializer.this.activity, deviceName, new DialogHelper.IDialogClickListener() {
                        @Override
                        public void onPositiveClick() {
                            ICompanionDeviceController.Impl.get().watchOnDevice();
                        }

                        @Override
                        public void onNegativeClick() {
                            ICompanionDeviceController.Impl.get().disconnect();
                        }
                    });
                } else {
                    ICompanionDeviceController.Impl.get().disconnect();
                }
            }
        }).build();
    }

    /**
     * Only replaces the field; listeners that were already built keep the details model and
     * playback type they captured until initializeView runs again.
     */
    public void updateActionsDetails(ICompanionActionsDetails actionsDetails) {
        this.actionsDetails = actionsDetails;
    }

    static final class WatchMovieButtonController extends BaseButtonController {

        @Override
        public View.OnClickListener getOnClickListener() {
            // Returns a new stateless listener on each call.
            return new WatchMovieClickListener();
        }

        static final class WatchMovieClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // player action 4: watch the full movie
                ICompanionDeviceController.Impl.get().sendPlayerAction(4);
            }
        }
    }

    /**
     * Holds the model, view, activity and playback type as they were when the menu was built.
     */
    static final class StartTitleCardClickListener implements View.OnClickListener {

        private final ITitleCardDetailsModel model;
        private final ActionsCompactView view;
        private final FragmentActivity activity;
        private final int playbackType;

        StartTitleCardClickListener(final ITitleCardDetailsModel model, final ActionsCompactView view
                , final FragmentActivity activity, int playbackType) {
            this.model = model;
            this.view = view;
            this.activity = activity;
            this.playbackType = playbackType;
        }

        @Override
        public void onClick(View view) {
            // The title card to open is identified by listing, media group and media item ids
            // taken from the captured model.
            TitleCardArguments.Builder builder = TitleCardArguments.builder()
                    .setListingId(this.model.getListingIdAsString())
                    .setMediaGroupId(this.model.getMediaGroupId())
                    .setMediaItemId(this.model.getMediaItemIdAsString());

            // the nDVR recording id is only passed for playback types 6 and 5
            TitleCardArguments titleCardArguments = builder
                    .setNdvrRecordingId(this.playbackType == 6
                            || this.playbackType == 5
                            ? this.model.getNdvrRecordingId() : "")
                    .build();

            // Closes the action menu before the title card activity starts.
            this.view.dismissActionMenu();
            TitleCardActivity.start(this.activity, titleCardArguments);
        }
    }

    static final class BackToLiveClickListener implements View.OnClickListener {

        private final ActionsCompactView compactView;

        BackToLiveClickListener(ActionsCompactView compactView) {
            this.compactView = compactView;
        }

        @Override
        public void onClick(View v) {
            // player action 3: back to live
            ICompanionDeviceController.Impl.get().sendPlayerAction(3);
            // The player action is sent first, then the menu is dismissed.
            this.compactView.dismissActionMenu();
        }
    }
}
