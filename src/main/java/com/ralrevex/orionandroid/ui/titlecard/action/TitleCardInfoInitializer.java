/*
 * Turns a title card's details model into its action buttons, and its formatter output into the
 * primary metadata lines. initializeActions clears the actions builder, then adds an action only
 * when both the details' IActions offer it and the ActionVisibilityModel allows it, attaching one
 * controller per action and building once at the end. The login branch builds at once and returns,
 * so it never shares the row with other actions. initializePrimaryMetadata sets every metadata
 * line with a visibility taken from its value, builds, then sets the episode indicator on the
 * TitleCardInfo.
 */
package com.ralrevex.orionandroid.ui.titlecard.action;

import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.horizon.ui.formatter.titlecard.ITitleCardInfoFormatter;
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataBuilder;
import com.ralrevex.horizon.ui.titlecard.TitleCardInfo;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.externalStreaming.companion.CompanionUtils;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.Action;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.notifications.NotificationExtension;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.offline.DownloadPromoIconController;
import com.ralrevex.orionandroid.offline.OfflineStatusIconController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ActivateReplayButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.LoginButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RecordingButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ReminderButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RentOnTvButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchButtonDetailParams;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchListButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchOnTvButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.share.ShareButtonController;
import com.ralrevex.orionandroid.viewmodel.titlecard.reminder.ReminderDetails;

/**
 * Fills the title card's action buttons and primary metadata from its details: each available
 * action that the visibility model lets show gets its controller; login, when offered, is the
 * only action.
 */
public class TitleCardInfoInitializer {

    private final FragmentActivity activity;
    private final TitleCardInfo titleCardInfo;
    private final TitleCardActionsBuilder actionsBuilder;
    /**
     * Used by initializePrimaryMetadata, and also handed to the reminder controller in
     * initializeActions.
     */
    private final PrimaryMetadataBuilder primaryMetadataBuilder;
    /**
     * Passed only to the RecordingButtonController, together with the actions builder itself.
     */
    private final RecordingButtonController.IRecordingButtonListener recordingButtonListener;
    /**
     * The second gate for each action. An action shows only when the details offer it and this
     * model allows it.
     */
    private final ActionVisibilityModel visibilityModel;

    /**
     * Only keeps the references. Nothing is built until initializeActions or
     * initializePrimaryMetadata is called.
     */
    public TitleCardInfoInitializer(FragmentActivity activity, TitleCardInfo titleCardInfo,
                                    TitleCardActionsBuilder actionsBuilder,
                                    PrimaryMetadataBuilder primaryMetadataBuilder,
                                    RecordingButtonController.IRecordingButtonListener recordingButtonListener,
                                    ActionVisibilityModel visibilityModel) {
        this.activity = activity;
        this.titleCardInfo = titleCardInfo;
        this.actionsBuilder = actionsBuilder;
        this.primaryMetadataBuilder = primaryMetadataBuilder;
        this.recordingButtonListener = recordingButtonListener;
        this.visibilityModel = visibilityModel;
    }

    /**
     * Reads details.getActions() without a null check, so the details must carry an actions
     * object.
     */
    public void initializeActions(ITitleCardDetailsModel details) {
        IActions actions = details.getActions();
        INotificationManager notificationManager = NotificationExtension.notificationManager(activity);
        ActionVisibilityModel visible = visibilityModel;
        // Cleared first, so a new details model does not keep buttons of the previous one.
        actionsBuilder.clear();
        // The builder was just cleared, so the login button is the only action. It is built here
        // because the return skips the build at the end.
        if (actions.isLoginActionAvailable() && visible.isLogicActionCanBeVisible()) {
            LoginHelper loginHelper = new LoginHelper(activity, activity.getSupportFragmentManager());
            actionsBuilder.setActionLogin(View.VISIBLE, new LoginButtonController(loginHelper)).build();
            return;
        }
        // Start-over has no button of its own and rides on the watch button. It is on only when
        // both the actions and the visibility model allow it.
        if (actions.isWatchActionAvailable() && visible.isWatchActionCanBeVisible()) {
            actionsBuilder.setActionWatch(new WatchButtonController(activity, WatchButtonDetailParams.builder()
                    .setPlaybackRawData(details)
                    .setStartOverAvailable(actions.isStartOverActionAvailable() && visible.isStartoverActionCanBeVisible())
                    .build()));
        }
        if (actions.isActivateReplayActionAvailable() && visible.isActivateReplayActionCanBeVisible()) {
            actionsBuilder.setActionActivateReplay(View.VISIBLE,
                    new ActivateReplayButtonController(activity.getSupportFragmentManager(), activity));
        }
        // Download wins over the download promo when both are offered.
        if (actions.isOfflineActionAvailable() && visible.isOfflineActionCanBeVisible()) {
            actionsBuilder.setActionDownload(View.VISIBLE, new OfflineStatusIconController(activity, details));
        } else if (actions.isOfflinePromoActionAvailable() && visible.isOfflinePromoActionCanBeVisible()) {
            actionsBuilder.setActionDownloadPromo(View.VISIBLE, new DownloadPromoIconController());
        }
        // Computed once and shared by the watch-on-TV and rent-on-TV controllers.
        int playbackType = CompanionUtils.getPlaybackType(details);
        if (actions.isWatchOnTvActionAvailable() && visible.isWatchOnTvActionCanBeVisible()) {
            actionsBuilder.setActionWatchOnTv(View.VISIBLE,
                    new WatchOnTvButtonController(activity, playbackType, details, notificationManager));
        }
        if (actions.isRentActionAvailable() && visible.isRentActionCanBeVisible()) {
            actionsBuilder.setActionRentOnTv(View.VISIBLE,
                    new RentOnTvButtonController(activity, playbackType, details, notificationManager));
        }
        // Recording depends on the action object rather than an availability flag, so a null
        // action means no record button. Its id and type go to the controller, which also receives
        // the actions builder.
        Action recordingAction = actions.getRecordingAction();
        if (recordingAction != null && visible.isRecordingActionCanBeVisible()) {
            actionsBuilder.setActionRecord(new RecordingButtonController(recordingAction.getId(), recordingAction.getType(),
                    activity, actionsBuilder, notificationManager, recordingButtonListener));
        }
        // The reminder details are built from the same details model.
        if (actions.isReminderActionAvailable() && visible.isReminderActionCamBeVisible()) {
            actionsBuilder.setActionReminder(View.VISIBLE, new ReminderButtonController(activity,
                    ReminderDetails.fromTitleCardDetailsModel(details).build(), notificationManager, primaryMetadataBuilder));
        }
        String watchlistId = details.getWatchlistId();
        // The watchlist button also needs a non-empty watchlist id. With both flags on but an
        // empty id, the button is left out.
        if (actions.isAddToWatchListActionAvailable() && visible.isAddToWatchListCanBeVisible() && StringUtil.isNotEmpty(watchlistId)) {
            actionsBuilder.setActionWatchList(View.VISIBLE, new WatchListButtonController(activity, watchlistId,
                    details.getTitle(), notificationManager, details.getMediaType()));
        }
        if (actions.isShareActionAvailable() && visible.isShareActionCanBeVisible()) {
            actionsBuilder.setActionShare(View.VISIBLE, new ShareButtonController(activity, details));
        }
        // Reached only when login was not shown. It builds every action set above in one pass.
        actionsBuilder.build();
    }

    /**
     * Each line shows only when the formatter has a value for it.
     */
    public void initializePrimaryMetadata(ITitleCardInfoFormatter formatter) {
        // The pair carries a number in first and the text in second. A null pair gives null text
        // and a null number to setAiringDate.
        Pair<Integer, String> airingDate = formatter.getAiringDate();
        String airingDateText = airingDate == null ? null : airingDate.second;
        // The provider logo shows when the logo URL is non-empty, whatever the name. With an empty
        // URL it shows only if the channel name is non-empty, and with both empty it is GONE. The
        // adult, replay and reminder flags map true to VISIBLE and false to GONE. The NDVR status
        // hides only when it is null.
        primaryMetadataBuilder
                .setAiringDate(airingDateText, airingDate == null ? null : airingDate.first, visibilityFor(airingDateText))
                .setDuration(formatter.getDuration(), visibilityFor(formatter.getDuration()))
                .setYearOfProduction(formatter.getYearOfProduction(), visibilityFor(formatter.getYearOfProduction()))
                .setAgeRating(formatter.getAgeRating(), visibilityFor(formatter.getAgeRating()))
                .setImdbRating(formatter.getImdbRating(), visibilityFor(formatter.getImdbRating()))
                .setGenre(formatter.getMainGenre(), visibilityFor(formatter.getMainGenre()))
                .setSubgenre(formatter.getSubGenre(), visibilityFor(formatter.getSubGenre()))
                .setProviderLogo(formatter.getChannelLogoUrl(), formatter.getChannelName(),
                        visibilityFor(formatter.getChannelLogoUrl()) == View.VISIBLE ? View.VISIBLE : visibilityFor(formatter.getChannelName()))
                .setAdult(formatter.isAdult() ? View.VISIBLE : View.GONE)
                .setReplay(formatter.isReplayAvailable() ? View.VISIBLE : View.GONE)
                .setReminder(formatter.hasReminder() ? View.VISIBLE : View.GONE)
                .setNdvrRecordingStatus(formatter.getNdvrRecordingStatus(), formatter.getNdvrRecordingStatus() == null ? View.GONE : View.VISIBLE)
                .build();
        // Set on the TitleCardInfo directly, outside the metadata builder, after the builder has
        // built.
        titleCardInfo.setEpisodeIndicator(formatter.getEpisodeIndicator());
    }

    /**
     * Empty text hides the line, and any other text shows it.
     */
    private static int visibilityFor(String text) {
        return StringUtil.isEmpty(text) ? View.GONE : View.VISIBLE;
    }
}
