/*
 * Controls the title card watchlist button: it shows whether a content item is on the watchlist
 * and toggles that on a click or an auto action. Two ICall<Boolean> sources feed it.
 * watchlistState reports current membership to WatchlistStateListener, and a lazily created
 * add/remove call reports the toggled result to AddRemoveWatchlistListener. While a toggle is in
 * flight the state listener is unsubscribed, and it is subscribed again once the toggle answers.
 * Both listeners post their UI work to mHandler, and detaching drops every subscription.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.coachmark.CoachmarkType;
import com.ralrevex.horizon.ui.coachmark.ICoachmarkManager;
import com.ralrevex.horizon.ui.coachmark.PresentationOptions;
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.notification.WatchListButtonControllerNotificationsKt;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

public class WatchListButtonController extends BaseButtonController {

    private final String watchlistAddLabel = "WATCHLIST ADD";
    private final String watchlistRemoveLabel = "WATCHLIST REMOVE";
    private final int[] addIcons;
    private final int[] removeIcons;
    private final INotificationManager notificationManager;
    private final ICall<Boolean> watchlistState;
    private final WatchlistStateListener stateListener;
    private final AddRemoveWatchlistListener addRemoveListener;
    private final Context context;
    private final String title;
    private final String contentId;
    /**
     * Created on the first toggle and subscribed once. It is set back to null on detach, so the
     * next toggle builds and subscribes a new call.
     */
    private ICall<Boolean> addRemoveCall;
    private String addedMessage;
    private String removedMessage;
    private View.OnClickListener clickListener;
    private MediaType mediaType;

    public WatchListButtonController(Context context,
                                     String contentId,
                                     int mediaTypeAsInt,
                                     INotificationManager notificationManager) {
        this(context, contentId, null, notificationManager, mediaTypeAsInt);
    }

    /**
     * Shared by every public constructor. It does not set mediaType; the public constructors
     * assign it right after this returns, and it is only read when a toggle creates the add/remove
     * call.
     */
    private WatchListButtonController(Context context,
                                      String contentId,
                                      @Deprecated String title,
                                      INotificationManager notificationManager) {

        watchlistState = IViewModelFactory.Impl.get().getWatchlistState(contentId);
        stateListener = new WatchlistStateListener();
        addRemoveListener = new AddRemoveWatchlistListener();

        this.contentId = contentId;
        this.context = context;
        this.title = title;
        this.notificationManager = notificationManager;

        // Two drawables per state, passed together to setIcon.
        addIcons = new int[]{
                R.drawable.ic_general_add,
                R.drawable.ic_general_add_interaction
        };

        removeIcons = new int[]{
                R.drawable.ic_general_select,
                R.drawable.ic_general_select_interaction
        };

        Resources resources = this.context.getResources();
        // Loaded once here and later formatted with the title for the notification text.
        addedMessage = resources.getString(R.string.ADDED_TO_PLAYLIST);
        removedMessage = resources.getString(R.string.REMOVED_FROM_PLAYLIST);

        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleWatchlist();
                }
            };
        }
    }

    public WatchListButtonController(Context context,
                                     String contentId,
                                     @Deprecated String type,
                                     INotificationManager notificationManager,
                                     int mediaTypeAsInt) {
        this(context, contentId, type, notificationManager);
        // Maps the integer media type: 0 gives LINEAR, 1 gives FEATURE_FILM, and any other value,
        // such as 5 or -1, gives OTHER.
        switch (mediaTypeAsInt) {
            case 0:
                mediaType = MediaType.LINEAR;
                break;
            case 1:
                mediaType = MediaType.FEATURE_FILM;
                break;
            default:
                mediaType = MediaType.OTHER;
        }
    }

    public WatchListButtonController(Context context,
                                     String contentId,
                                     @Deprecated String type,
                                     INotificationManager notificationManager,
                                     MediaType mediaType) {
        this(context, contentId, type, notificationManager);
        this.mediaType = mediaType;
    }

    private void toggleWatchlist() {
        ICall<Boolean> watchlistAddRemoveCall = addRemoveCall;
        // Reuses the existing call if there is one; only the first toggle after construction or
        // after a detach asks the view model factory for a new one.
        if (watchlistAddRemoveCall == null) {
            watchlistAddRemoveCall = IViewModelFactory.Impl.get().getAddRemoveWatchlistItem(contentId, mediaType);
            addRemoveCall = watchlistAddRemoveCall;
            watchlistAddRemoveCall.subscribe(addRemoveListener);
        }
        mActionButton.showDefaultProgress();
        // Stops state updates until AddRemoveWatchlistListener answers and subscribes again, so an
        // older state result cannot replace the progress or the toggled icon.
        watchlistState.unsubscribe(stateListener);
        watchlistAddRemoveCall.enqueue();
    }

    /**
     * Both show methods set the icon, end the progress started by toggleWatchlist and set the
     * matching add or remove accessibility description.
     */
    final void showNotInWatchlist() {
        mActionButton.setIcon(addIcons);
        mActionButton.hideProgress();
        this.updateContentDescription(context.getString(R.string.ACCESSIBILITY_WATCHLIST_ADD));
    }

    final void showInWatchlist() {
        mActionButton.setIcon(removeIcons);
        mActionButton.hideProgress();
        this.updateContentDescription(context.getString(R.string.ACCESSIBILITY_WATCHLIST_REMOVE));
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes before enqueueing so the result of this load reaches stateListener.
        watchlistState.subscribe(stateListener);
        watchlistState.enqueue();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribes whichever add/remove call exists, then the state listener, so that no
        // result posts to the button after detach.
        ICall<Boolean> watchlistAddRemoveCall = addRemoveCall;
        if (watchlistAddRemoveCall != null) {
            watchlistAddRemoveCall.unsubscribe(addRemoveListener);
        }
        watchlistState.unsubscribe(stateListener);
        addRemoveCall = null;
    }

    @Override
    public void onPreDraw(View decorView) {
        super.onPreDraw(decorView);
        // Shows the add-to-watchlist coachmark with top gravity on the decor view, only when the
        // button's tone theme is 1.
        if (mActionButton.getToneTheme() == 1) {
            ICoachmarkManager.Impl.get().show(decorView, CoachmarkType.ADD_TO_WATCHLIST, "titlecard", new PresentationOptions(Tooltip.Gravity.TOP));
        }
    }

    @Override
    public void processAutoAction() {
        super.processAutoAction();
        // Performs the same toggle as a click.
        toggleWatchlist();
    }

    @Override
    public void setActionButton(IActionButton actionButton) {
        super.setActionButton(actionButton);
        // Requests the current membership as soon as a button is assigned.
        watchlistState.enqueue();
    }

    /**
     * Applies membership results from watchlistState; errors only end the progress and leave the
     * icon unchanged.
     */
    final class WatchlistStateListener implements IUpdate<Boolean> {
        @Override
        public final void onError(Throwable throwable) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mActionButton.hideProgress();
                }
            });
        }

        @Override
        public final void onResult(final Boolean isAdded) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null result counts as not in the watchlist.
                    if (isAdded != null && isAdded) {
                        showInWatchlist();
                        return;
                    }
                    showNotInWatchlist();
                }
            });
        }
    }

    /**
     * Handles the result of a toggle, where true means the item is now on the watchlist. It
     * updates the icon, shows a notification when a notification manager was given, tracks the add
     * or remove with the current page, and subscribes the state listener again.
     */
    final class AddRemoveWatchlistListener implements IUpdate<Boolean> {
        @Override
        public final void onResult(final Boolean isAdded) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded) {
                        showInWatchlist();
                        if (notificationManager != null) {
                            WatchListButtonControllerNotificationsKt.showWatchListNotification(context, notificationManager, StringUtil.format(addedMessage, title));
                        }
                        ILgiTracker.Impl.get().trackWatchListAdd(contentId, title, CurrentPage.get());
                    } else {
                        showNotInWatchlist();
                        if (notificationManager != null) {
                            WatchListButtonControllerNotificationsKt.showWatchListNotification(context, notificationManager, StringUtil.format(removedMessage, title));
                        }
                        ILgiTracker.Impl.get().trackWatchListRemove(contentId, title, CurrentPage.get());
                    }
                    // Restores the subscription dropped in toggleWatchlist; it runs inside the
                    // posted runnable, so it happens after the icon update.
                    watchlistState.subscribe(stateListener);
                }
            });
        }

        @Override
        public final void onError(Throwable throwable) {
            // On failure the state listener is subscribed again and a fresh state load is
            // enqueued. The button then returns to the stored membership, and its progress ends
            // when the state listener shows the result.
            watchlistState.subscribe(stateListener);
            watchlistState.enqueue();
        }
    }
}
