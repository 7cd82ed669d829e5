/*
 * Queues coachmark requests and shows them one at a time through a presenter, and orders the queue
 * by each type's priority. Each request is checked against a global hidden flag, the user and
 * device type, the type's own shown flag, and a timestamp stored for its page. dispatch polls the
 * head of the queue. It then shows that request, updates the coachmark already on screen, or drops
 * the request and moves on to the next entry. Presenter callbacks are passed on to the subscribed
 * listeners. When the user dismisses a coachmark, its page timestamp and its type flag are
 * recorded, and the flag blocks that type until it is reset.
 */
package com.ralrevex.horizon.ui.coachmark;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.base.tooltip.callback.IOnCoachmarkListener;
import com.ralrevex.orionandroid.CoachmarkDeviceType;
import com.ralrevex.orionandroid.ICoachmarkPermission;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.extensions.CalendarKt;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

final class CoachmarkManagerImpl implements ICoachmarkManager {

    private final CoachmarkHamburgerBehaviour hamburgerBehaviour;
    /**
     * The set is backed by a ConcurrentHashMap, so its iterators are weakly consistent, and
     * subscribing or unsubscribing while callbacks loop over it throws no
     * ConcurrentModificationException.
     */
    private final Set<ICoachmarkListener> listeners;
    /**
     * The comparator puts the lowest priority number first: with queued priorities 3 and 1, poll
     * returns the priority 1 entry. The capacity passed is only the starting size, and the queue
     * grows past it.
     */
    private final Queue<ICoachmarkModel> pendingQueue;

    private final ICoachmarkPermission permission;
    private final ICoachmarkPresenter presenter;

    private final CoachmarkStorageHolder stateHolder;

    CoachmarkManagerImpl(ICoachmarkPermission permission) {
        this.permission = permission;
        this.presenter = new CoachmarkPresenterImpl();
        this.listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        // The behaviour object gets a reference back to this manager.
        this.hamburgerBehaviour = new CoachmarkHamburgerBehaviour(this);
        this.stateHolder = new CoachmarkStorageHolder(new CoachmarkStateStorage());
        this.pendingQueue = new PriorityBlockingQueue<>(CoachmarkType.values().length, (lhs, rhs) ->
                lhs.getType().getPriority() - rhs.getType().getPriority());
    }

    private void dispatchNext() {
        // The emptiness check ends the recursion: dispatch calls back here when it skips an entry
        // and stops once nothing is left.
        if (!pendingQueue.isEmpty()) {
            dispatch();
        }
    }

    @Override
    public void clearQueue() {
        // Only pending requests are dropped; a coachmark already on screen stays.
        pendingQueue.clear();
    }

    @Override
    public void disableCoachmarks() {
        // isCoachmarksDisabled reads this flag, so isAllowedToShow rejects every type while it is
        // set.
        PreferenceHelper.set("COACH_MARK_HIDDEN", true);
    }

    @Override
    public synchronized void dispatch() {
        // poll removes the head. A skipped request is therefore lost, not put back in the queue.
        ICoachmarkModel coachmarkModel = pendingQueue.poll();
        if (coachmarkModel == null) {
            dispatchNext();
            return;
        }
        View view = coachmarkModel.getView().get();
        // The anchor is held weakly. If it has been collected, the request is skipped.
        if (view == null) {
            dispatchNext();
            return;
        }
        CoachmarkType type = coachmarkModel.getType();
        String pageId = coachmarkModel.getPageId();
        if (!isAllowedToShow(type)) {
            dispatchNext();
            return;
        }
        ICoachmarkPresenter presenter = this.presenter;
        ICoachmarkModel coachmarkFromScreen = presenter.getCoachmarkFromScreen();
        boolean isAnyCoachmarkDisplayed = coachmarkFromScreen != null;
        boolean isSameCoachmarkDisplayed = isAnyCoachmarkDisplayed && coachmarkFromScreen.getType() == type;

        // The same coachmark type is already displayed: only update its model when the anchor view changed
        if (isSameCoachmarkDisplayed) {
            // The views are compared by identity. Either way this request is used up, and the
            // queue is not advanced on this path.
            if (coachmarkFromScreen.getView().get() != view) {
                presenter.updateActiveCoachmarkModel(coachmarkModel);
            }
            return;
        }

        // A Chromecast request takes over the screen. Whatever is displayed is hidden and its
        // shown flag reset so it can appear again, and the time-window checks below are skipped.
        if (type == CoachmarkType.CHROMECAST) {
            if (isAnyCoachmarkDisplayed) {
                CoachmarkType currentCoachmarkType = coachmarkFromScreen.getType();
                resetShownCoachmarkState(currentCoachmarkType);
                presenter.hideCoachmark(view.getContext(), currentCoachmarkType);
            }
        } else {
            // A timestamp of 0 is treated as never shown on this page.
            long previousCoachmarkTimeStamp = stateHolder.storage.restoreFromStorage(pageId);
            boolean canNotShowCoachmark;
            boolean isUniversal = IConfiguration.Impl.get().isUniversal();
            // Short-term mode uses a 5-minute window. Last shown at 12:00:00 and now 12:04:59
            // gives 299000 < 300000, so the request is blocked; from 12:05:00 it is allowed.
            if (isUniversal && PreferenceHelper.getBoolean("COACH_MARK_SHORT_TERM_SELECTED",
                    false)) {
                // 5 minutes
                canNotShowCoachmark = System.currentTimeMillis() - previousCoachmarkTimeStamp
                        < 300000L;
            } else if (previousCoachmarkTimeStamp != 0L) {
                // The daily window resets at 6:00 local time. At 03:00 on day D the border is
                // 06:00 on D-1, so a coachmark shown at 22:00 on D-1 blocks the request. At 07:00
                // on D the border is 06:00 on D, so the same timestamp allows it.
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(System.currentTimeMillis());
                int currentHour = instance.get(Calendar.HOUR_OF_DAY);

                if (currentHour < 6) { // If it is between 0:00 and 6:00
                    // the current period started at 6:00 of the previous day
                    instance.add(Calendar.DAY_OF_YEAR, -1);
                }

                CalendarKt.setDayTime(instance, 6, 0, 0, 0);
                Date borderTime = instance.getTime();

                // borderTime was already taken as its own Date, so the calendar can be reused for
                // the previous timestamp.
                instance.setTimeInMillis(previousCoachmarkTimeStamp);
                Date previousShownDate = instance.getTime();

                // after is strict, so a coachmark shown at exactly 6:00 counts as shown in the
                // earlier period.
                canNotShowCoachmark = previousShownDate.after(borderTime);
            } else {
                canNotShowCoachmark = false;
            }
            // Another type already on screen also causes the request to be dropped, not deferred.
            if (canNotShowCoachmark || isAnyCoachmarkDisplayed) {
                dispatchNext();
                return;
            }
        }
        // None of these callbacks calls dispatch, so the remaining queue waits for the next
        // dispatch or show call.
        presenter.showCoachmark(coachmarkModel, new IOnCoachmarkListener() {

            @Override
            public void onCoachmarkHided(ICoachmarkModel coachmarkModel) {
                for (ICoachmarkListener listener : listeners) {
                    listener.onCoachmarkHided(coachmarkModel.getType());
                }
            }

            @Override
            public void onCoachmarkHidedByUser(ICoachmarkModel coachmarkModel) {
                // Only a dismissal by the user records the page timestamp and the type flag. A
                // programmatic hide leaves the type eligible to show again.
                markCoachmarkShown(coachmarkModel.getType(), coachmarkModel.getPageId());
                for (ICoachmarkListener listener : listeners) {
                    listener.onCoachmarkHided(coachmarkModel.getType());
                }
            }

            @Override
            public void onCoachmarkShown(ICoachmarkModel coachmarkModel) {
                for (ICoachmarkListener listener : listeners) {
                    listener.onCoachmarkShowed(coachmarkModel.getType());
                }
            }

            @Override
            public void onGotItClicked(boolean isCheckedGotIt) {
                // An unchecked "got it" sets the global hidden flag, which blocks all coachmarks
                // until enableCoachmarks is called.
                if (!isCheckedGotIt) {
                    disableCoachmarks();
                }
            }
        });
    }

    @Override
    public void enableCoachmarks() {
        PreferenceHelper.set("COACH_MARK_HIDDEN", false);
    }

    @Override
    public void enqueue(View view, CoachmarkType type, String pageId) {
        // Bottom gravity is the default when no options are given.
        enqueue(view, type, pageId, new PresentationOptions(Tooltip.Gravity.BOTTOM));
    }

    @Override
    public void enqueue(View anchorView, CoachmarkType type, String pageId, PresentationOptions presentationOptions) {
        // The anchor is wrapped in a WeakReference, so queued requests do not keep views alive.
        ICoachmarkModel coachmarkModel = CoachmarkModel.builder()
                .setView(new WeakReference<>(anchorView))
                .setType(type)
                .setPageId(pageId)
                .setPresentationOptions(presentationOptions)
                .build();
        if (!pendingQueue.contains(coachmarkModel)) {
            pendingQueue.add(coachmarkModel);
        }
    }

    @Override
    public String getAppServiceKey() {
        return "key:coachmark:manager";
    }

    @NonNull
    @Override
    public CoachmarkHamburgerBehaviour getCoachmarkHamburgerBehaviour() {
        return hamburgerBehaviour;
    }

    @Override
    public void hide(View anchorView, CoachmarkType type, String pageId) {
        // Only the view's context is used. pageId is ignored, and stored state is not reset.
        presenter.hideCoachmark(anchorView.getContext(), type);
    }

    @Override
    public void hideAllCoachmarksOnScreen(Activity activity) {
        presenter.hideCoachmarks(activity);
    }

    @Override
    public void hideCoachmarkOnScreenAndResetState(Context context) {
        // Does nothing when no coachmark is on screen. Otherwise it clears the type's shown flag
        // but keeps the page timestamp, so the time window still applies.
        final ICoachmarkModel coachmarkFromScreen = presenter.getCoachmarkFromScreen();
        if (coachmarkFromScreen == null) {
            return;
        }
        CoachmarkType coachmarkType = coachmarkFromScreen.getType();
        presenter.hideCoachmark(context, coachmarkType);
        resetShownCoachmarkState(coachmarkType);
    }

    @Override
    public boolean isAllowedToShow(CoachmarkType coachmarkType) {
        // All four conditions must hold, and evaluation stops at the first one that fails. A large
        // device is matched as TABLET and anything else as PHONE. The last condition is the type's
        // own flag, set by markCoachmarkShown.
        return !isCoachmarksDisabled() &&
                CoachmarkType.isAllowedCoachmarkUserType(permission.getCoachmarkUserType(),
                        coachmarkType.getCoachmarkUserType()) &&
                CoachmarkType.isAllowedCoachmarkDeviceType(permission.isLarge()
                        ? CoachmarkDeviceType.TABLET : CoachmarkDeviceType.PHONE,
                        coachmarkType.getCoachmarkDeviceType()) &&
                !PreferenceHelper.getBoolean(coachmarkType.mKey, false);
    }

    @Override
    public boolean isCoachmarksDisabled() {
        IConfiguration.Impl.get().isUniversal();
        return PreferenceHelper.getBoolean("COACH_MARK_HIDDEN", false);
    }

    @Override
    public void markCoachmarkShown(CoachmarkType type, String pageId) {
        // The per-page timestamp feeds the time windows in dispatch, and the per-type flag feeds
        // isAllowedToShow.
        stateHolder.storage.saveToStorage(pageId, System.currentTimeMillis());
        PreferenceHelper.set(type.mKey, true);
    }

    @Override
    public void resetShownCoachmarkState(CoachmarkType type) {
        // HOME_HAMBURGER's key is written with the int 0; every other type gets the boolean false.
        if (type == CoachmarkType.HOME_HAMBURGER) {
            PreferenceHelper.set(type.mKey, 0);
        } else {
            PreferenceHelper.set(type.mKey, false);
        }
    }

    @Override
    public void resetShownCoachmarksStates() {
        // Every type's flag is reset, and then all page timestamps are cleared, so each time
        // window starts over.
        CoachmarkType[] coachmarkTypes = CoachmarkType.values();
        for (CoachmarkType coachmarkType : coachmarkTypes) {
            resetShownCoachmarkState(coachmarkType);
        }
        stateHolder.storage.clearStorage();
    }

    @Override
    public void show(View anchorView, CoachmarkType type, String pageId, PresentationOptions presentationOptions) {
        // dispatch polls the highest-priority entry, which is not necessarily the one just queued.
        enqueue(anchorView, type, pageId, presentationOptions);
        dispatch();
    }

    @Override
    public void subscribeCoachmarksListener(ICoachmarkListener coachmarkListener) {
        // Adding a listener that is already subscribed has no effect.
        listeners.add(coachmarkListener);
    }

    @Override
    public void unsubscribeCoachmarksListener(ICoachmarkListener coachmarkListener) {
        listeners.remove(coachmarkListener);
    }
}
