/*
 * Fills an episode's compact action menu from the flags in its IActions. It clears the builder,
 * adds a button controller for each available action, and sets a major action that opens the full
 * title card. It builds the menu last. If the view has no actions builder, nothing changes. The
 * activity serves as the context for every controller and supplies the fragment manager for replay
 * activation.
 */
package com.ralrevex.orionandroid.ui.titlecard.episodepicker;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataBuilder;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.Action;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.interfaces.titlecard.IPlaybackRawData;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.notifications.NotificationExtension;
import com.ralrevex.orionandroid.offline.OfflineStatusIconController;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ActivateReplayButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RecordingButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ReminderButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RentOnTvButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchButtonDetailParams;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchListButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchOnTvButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.share.ShareButtonController;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;

public class EpisodeActionsInitializer {
    private final FragmentActivity activity;

    public EpisodeActionsInitializer(final FragmentActivity activity) {
        this.activity = activity;
    }

    public void initializeActions(final IEpisode episode, final ActionsCompactView actionsView, final PrimaryMetadataBuilder primaryMetadataBuilder) {
        TitleCardActionsBuilder actionsBuilder = actionsView.getActionsBuilder();
        // Without a builder there is nothing to fill.
        if (actionsBuilder == null) {
            return;
        }
        final IActions actions = episode.getActions();
        // Clearing first keeps buttons from a previously shown episode out of this menu.
        actionsBuilder.clear();

        if(actions.isActivateReplayActionAvailable()) {
            actionsBuilder.setActionActivateReplay(0, new ActivateReplayButtonController(activity.getSupportFragmentManager(), activity));
        }
        if (actions.isWatchActionAvailable()) {
            // Start-over is offered only when replay activation is not. For example, if both
            // start-over and replay activation are available, start-over is false.
            WatchButtonDetailParams watchButtonDetailParams = WatchButtonDetailParams.builder()
                    .setStartOverAvailable(actions.isStartOverActionAvailable() && !actions.isActivateReplayActionAvailable())
                    .setPlaybackRawData(episode.getPlaybackRawData())
                    .build();
            actionsBuilder.setActionWatch(new WatchButtonController(activity, watchButtonDetailParams));
        }

        if (actions.isOfflineActionAvailable()) {
            int type = episode.getType();
            // Type 0 identifies the download by listing id. Every other type uses the media item
            // id.
            actionsBuilder.setActionDownload(0, new OfflineStatusIconController(activity,
                    type == 0 ? episode.getListingId() : episode.getMediaItemId(),
                    type));
        }

        if (actions.isWatchOnTvActionAvailable()) {
            actionsBuilder.setActionWatchOnTv(0, new WatchOnTvButtonController(activity, episode, NotificationExtension.notificationManager(activity)));
        }

        // Rent is offered only as a fallback, when the episode can be watched neither here nor on
        // TV.
        if (!actions.isWatchActionAvailable() && !actions.isWatchOnTvActionAvailable() && actions.isRentActionAvailable()) {
            actionsBuilder.setActionRentOnTv(0, new RentOnTvButtonController(activity, episode, NotificationExtension.notificationManager(activity)));
        }

        if (actions.getRecordingAction() != null) {
            Action recordingAction = actions.getRecordingAction();
            // The last argument is always null in this code path.
            actionsBuilder.setActionRecord(new RecordingButtonController(recordingAction.getId(), recordingAction.getType(), activity, actionsBuilder,
                    NotificationExtension.notificationManager(activity), null));
        }

        if (actions.isReminderActionAvailable()) {
            actionsBuilder.setActionReminder(0, new ReminderButtonController(activity, episode.getListingId(),
                    NotificationExtension.notificationManager(activity), primaryMetadataBuilder));
        }

        IPlaybackRawData data = episode.getPlaybackRawData();
        // A watch-list button needs raw playback data with a non-empty media group id.
        if(actions.isAddToWatchListActionAvailable() && data != null && StringUtil.isNotEmpty(data.getMediaGroupId())) {
            actionsBuilder.setActionWatchList(0, new WatchListButtonController(activity, data.getMediaGroupId(), episode.getPlaybackRawData().getTitle(),
                    NotificationExtension.notificationManager(activity), MediaType.EPISODE));
        }

        // Arguments are built at click time from the episode's current playback data. If that data
        // is null, the media group and recording ids are empty strings.
        actionsBuilder.setMajorAction(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPlaybackRawData data = episode.getPlaybackRawData();
                TitleCardArguments arguments = TitleCardArguments.builder()
                        .setListingId(episode.getListingId())
                        .setMediaGroupId(data == null ? "" : data.getMediaGroupId())
                        .setNdvrRecordingId(data == null ? "" : data.getNdvrRecordingId())
                        .setMediaItemId(episode.getMediaItemId())
                        .build();
                // The action menu is dismissed before the title card activity starts.
                actionsView.dismissActionMenu();
                TitleCardActivity.start(activity, arguments);
            }
        });
        if (actions.isShareActionAvailable()) {
            actionsBuilder.setActionShare(0, new ShareButtonController(activity, episode));
        }
        // Must run after every action is set so the builder creates the buttons.
        actionsBuilder.build();
    }


}
