/*
 * Fills a player's title card action bar from the details model's IActions flags and the player
 * state. initializeActions clears the builder, adds a controller for each action that the flags
 * and the details data allow, and ends with build(). IPlayerDelegate supplies the live playback
 * position to watch-on-TV and triggers screenlock, and the two Runnables run the back-to-live and
 * major actions on click. setRecordingEventListener has to be called before initializeActions,
 * because the listener is read only when the recording controller is created.
 */
package com.ralrevex.orionandroid.ui.titlecard.action;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataBuilder;
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.horizon.ui.titlecard.action.IButtonController;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.Action;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.notifications.NotificationExtension;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.notifications.common.INotificationManagerSupport;
import com.ralrevex.orionandroid.offline.OfflineStatusIconController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.AbstractTvButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ActivateReplayButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.LoginButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RecordingButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ReminderButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchListButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchOnTvButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ndvr.NdvrRecordingActionController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.share.ShareButtonController;
import com.ralrevex.orionandroid.viewmodel.titlecard.reminder.ReminderDetails;

public class PlayerBarInitializer {

    private final FragmentActivity activity;
    private final int playerMode;
    private final ITitleCardDetailsModel titleCardDetails;
    private final Runnable backToLiveTask, majorActionTask;
    /**
     * Created once in the constructor and reused by every initializeActions call.
     */
    private final IButtonController<IActionButton> loginButtonController;
    private final IPlayerDelegate playerDelegate;
    private NdvrRecordingActionController.INdvrRecordingEventListener recordingEventListener;

    /**
     * Implemented by the player. Its methods are called from click handling, not during setup.
     */
    public interface IPlayerDelegate {

        long getCurrentPosition();

        void activateScreenlock();
    }

    public PlayerBarInitializer(FragmentActivity activity, int playerMode, ITitleCardDetailsModel titleCardDetails,
                                Runnable majorActionTask, Runnable backToLiveTask, IPlayerDelegate playerDelegate) {
        this.activity = activity;
        this.playerMode = playerMode;
        this.titleCardDetails = titleCardDetails;
        this.playerDelegate = playerDelegate;
        this.majorActionTask = majorActionTask;
        this.backToLiveTask = backToLiveTask;
        LoginHelper loginHelper = new LoginHelper(activity, activity.getSupportFragmentManager());
        loginButtonController = new LoginButtonController(loginHelper);
    }

    public void initializeActions(PrimaryMetadataBuilder primaryMetadataBuilder, TitleCardActionsBuilder titleCardActionsBuilder) {
        // Fetched before the null check. The watch-on-TV branch uses a different manager from the
        // activity, which therefore has to implement INotificationManagerSupport whenever that
        // action is available, or the cast throws.
        final INotificationManager notificationManager = NotificationExtension.notificationManager(activity);
        // If either builder is missing, the call returns without touching the bar.
        if (primaryMetadataBuilder == null || titleCardActionsBuilder == null) {
            return;
        }
        IActions actions = titleCardDetails.getActions();
        // Every call rebuilds the bar from a cleared builder, so actions whose flags have gone off
        // are not added again.
        titleCardActionsBuilder.clear();
        if (actions.isLoginActionAvailable()) {
            // The login path calls build() right away, and the rest of the method still runs and
            // builds again at the end.
            titleCardActionsBuilder.setActionLogin(View.VISIBLE, loginButtonController).build();
        }
        if (actions.isOfflineActionAvailable()) {
            titleCardActionsBuilder.setActionDownload(View.VISIBLE, new OfflineStatusIconController(activity, titleCardDetails));
        }
        if (actions.isActivateReplayActionAvailable()) {
            titleCardActionsBuilder.setActionActivateReplay(View.VISIBLE,
                    new ActivateReplayButtonController(activity.getSupportFragmentManager(), activity));
        }
        if (actions.isWatchOnTvActionAvailable()) {
            titleCardActionsBuilder.setActionWatchOnTv(View.VISIBLE,
                    new WatchOnTvButtonController(activity, playerMode, titleCardDetails, ((INotificationManagerSupport) activity).getNotificationManager(),
                            new AbstractTvButtonController.IRelatedPositionDelegate() {
                                @Override
                                public long getRelatedPosition() {
                                    return playerDelegate.getCurrentPosition();
                                }
                            }));
        }
        // A record button needs both a recording action and a non-empty listing id. It gets
        // whatever recordingEventListener holds at this moment, which may be null.
        if (actions.getRecordingAction() != null && !TextUtils.isEmpty(titleCardDetails.getListingIdAsString())) {
            Action recordingAction = actions.getRecordingAction();
            titleCardActionsBuilder.setActionRecord(new RecordingButtonController(recordingAction.getId(), recordingAction.getType(), activity,
                    titleCardActionsBuilder, NotificationExtension.notificationManager(activity), null, recordingEventListener));
        }
        if (actions.isReminderActionAvailable()) {
            titleCardActionsBuilder.setActionReminder(View.VISIBLE,
                    new ReminderButtonController(activity, ReminderDetails.fromTitleCardDetailsModel(titleCardDetails).build(), notificationManager, primaryMetadataBuilder));
        }
        // For a preview or trailer, the watchlist id comes from the related item. For an episode
        // it is the root id, falling back to the media group id if the root id is empty. For a
        // feature film it is the related id. For any other or null related type it stays null.
        // Other media use getWatchlistId().
        String watchlistId = null;
        MediaType mediaType = titleCardDetails.getMediaType();
        if (MediaType.isPreviewOrTrailer(mediaType)) {
            MediaType relatedItemMediaType = titleCardDetails.getRelatedItemMediaType();
            if (relatedItemMediaType != null) {
                switch (relatedItemMediaType) {
                    case EPISODE:
                        if (StringUtil.isNotEmpty(titleCardDetails.getRootId())) {
                            watchlistId = titleCardDetails.getRootId();
                        } else if (StringUtil.isNotEmpty(titleCardDetails.getMediaGroupId())) {
                            watchlistId = titleCardDetails.getMediaGroupId();
                        }
                        break;
                    case FEATURE_FILM:
                        watchlistId = titleCardDetails.getRelatedId();
                        break;
                    default:
                        break;
                }
            }
        } else {
            watchlistId = titleCardDetails.getWatchlistId();
        }
        // The watchlist button needs both the flag and a non-empty id. A trailer of an episode
        // with an empty root id and an empty media group id therefore gets no watchlist button.
        if (actions.isAddToWatchListActionAvailable() && StringUtil.isNotEmpty(watchlistId)) {
            titleCardActionsBuilder.setActionWatchList(View.VISIBLE, new WatchListButtonController(activity, watchlistId,
                    titleCardDetails.getTitle(), notificationManager, mediaType));
        }
        // Back-to-live is added only for live content that is not blacked out, and only in player
        // modes 3 and 5. It is GONE when the live stream is empty and VISIBLE otherwise.
        if (!titleCardDetails.isBlackedOut()) {
            if (titleCardDetails.isLive()) {
                if (playerMode == 3 || playerMode == 5) {
                    titleCardActionsBuilder.setActionBackToLive(StringUtil.isEmpty(titleCardDetails.getLiveVideoStream()) ?
                            View.GONE : View.VISIBLE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backToLiveTask.run();
                        }
                    });
                }
            }
        }
        // The major action is added on every call, whatever the flags say.
        titleCardActionsBuilder.setMajorAction(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                majorActionTask.run();
            }
        });
        // Screenlock depends only on the settings flag, not on IActions.
        if (SettingsUtil.isScreenlockFeatureEnabled()) {
            titleCardActionsBuilder.setScreenlockAction(new BaseButtonController() {
                @Override
                public View.OnClickListener getOnClickListener() {
                    return new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playerDelegate.activateScreenlock();
                        }
                    };
                }
            });
        }
        if (actions.isShareActionAvailable()) {
            titleCardActionsBuilder.setActionShare(View.VISIBLE, new ShareButtonController(activity, titleCardDetails));
        }
        // The final build() applies all the actions set above.
        titleCardActionsBuilder.build();
    }

    /**
     * Has to be set before initializeActions, since that method passes the current value into
     * RecordingButtonController and later changes do not reach it.
     */
    public void setRecordingEventListener(final NdvrRecordingActionController.INdvrRecordingEventListener recordingEventListener) {
        this.recordingEventListener = recordingEventListener;
    }
}
