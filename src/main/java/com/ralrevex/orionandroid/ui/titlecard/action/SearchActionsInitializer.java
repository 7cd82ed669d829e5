/*
 * Adds the title card action controllers for a search result to a TitleCardActionsBuilder,
 * according to which actions the IActions model reports as available. One notification manager,
 * taken from the activity, is shared by the controllers that need it. Watch is the first action
 * considered and is checked for every actionItem; actionItem 3 stops right after it. The remaining
 * actions follow in a fixed order, and the builder is built once at the end.
 */
package com.ralrevex.orionandroid.ui.titlecard.action;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.orionandroid.interfaces.titlecard.Action;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.notifications.NotificationExtension;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.offline.OfflineStatusIconController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RecordingButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ReminderButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchListButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchOnTvButtonController;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;

public class SearchActionsInitializer {

    private final FragmentActivity activity;
    private final INotificationManager notificationManager;

    /**
     * The notification manager is obtained from the activity once and reused for every
     * initializeActions call.
     */
    public SearchActionsInitializer(FragmentActivity activity) {
        this.activity = activity;
        notificationManager = NotificationExtension.notificationManager(activity);
    }

    /**
     * Watch, watch-on-TV and offline controllers each get their own DetailsParams built from the
     * same itemId and mediaGroupType.
     */
    public void initializeActions(TitleCardActionsBuilder actionsBuilder, IActions actions, String itemId, int actionItem, String mediaGroupType, @Deprecated String channelId) {
        if (actions.isWatchActionAvailable()) {
            actionsBuilder.setActionWatch(new WatchButtonController(activity, actionItem,
                    DetailsParams.builder()
                            .setId(itemId)
                            .setMediaGroupType(mediaGroupType)
                            .build()));
        }

        // For actionItem 3 only the watch action can be present; the builder is built here because
        // the final build below is skipped.
        if (actionItem == 3) {
            actionsBuilder.build();
            return;
        }

        if (actions.isWatchOnTvActionAvailable()) {
            actionsBuilder.setActionWatchOnTv(0,
                    new WatchOnTvButtonController(activity, actionItem, DetailsParams.builder()
                            .setId(itemId)
                            .setMediaGroupType(mediaGroupType)
                            .build(),
                            notificationManager
                    ));
        }

        // The recording controller gets the recording action's own id and type instead of itemId
        // and actionItem.
        if (actions.getRecordingAction() != null) {
            Action recAction = actions.getRecordingAction();
            actionsBuilder.setActionRecord(new RecordingButtonController(recAction.getId(), recAction.getType(), activity, actionsBuilder, notificationManager));
        }

        if (actions.isOfflineActionAvailable()) {
            actionsBuilder.setActionDownload(0, new OfflineStatusIconController(activity, actionItem, DetailsParams.builder()
                    .setId(itemId)
                    .setMediaGroupType(mediaGroupType)
                    .build()));
        }

        // Reminders are added only when actionItem is 0, even if the action reports them as
        // available.
        if (actions.isReminderActionAvailable() && actionItem == 0) {
            actionsBuilder.setActionReminder(0, new ReminderButtonController(activity, actionItem, itemId, notificationManager, null));
        }

        if (actions.isAddToWatchListActionAvailable()) {
            actionsBuilder.setActionWatchList(0, new WatchListButtonController(activity, itemId, channelId, notificationManager, actionItem));
        }
        actionsBuilder.build();
    }
}
