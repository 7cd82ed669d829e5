package com.ralrevex.horizon.ui.coachmark;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.ICoachmarkPermission;
import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

/**
 * Contract for the app-wide coachmark manager: queueing and dispatching, direct show and hide,
 * resetting and marking shown state, listeners, a global enable or disable switch, and an
 * allowed-to-show check. Impl.newInstance builds a CoachmarkManagerImpl from a permission object.
 * Impl.get fetches whatever instance is registered under APP_SERVICE_KEY in the application
 * context, so one has to be registered there before it is looked up. LocalPageId holds the page id
 * strings used for pages inside the app.
 */
public interface ICoachmarkManager extends IAppServiceKey {

    String APP_SERVICE_KEY = "key:coachmark:manager";

    final class Impl {
        public static ICoachmarkManager newInstance(final ICoachmarkPermission coachmarkPermission) {
            return new CoachmarkManagerImpl(coachmarkPermission);
        }

        public static ICoachmarkManager get() {
            // Casts the registered service to this interface; an object of another type under this
            // key throws ClassCastException.
            return (ICoachmarkManager) AppUtils.get(ContextHolder.get(), APP_SERVICE_KEY);
        }
    }

    /**
     * Page id strings passed as the page or layout id arguments below.
     */
    interface LocalPageId {
        String MAIN_APP = "main_app";
        String INFO_PANEL = "info_panel";
        String PLAYER = "player";
        String TITLECARD = "titlecard";
    }

    void dispatch();

    void enqueue(View v, CoachmarkType type, String layoutId);

    void enqueue(View v, CoachmarkType type, String layoutId, PresentationOptions options);

    void clearQueue();

    void show(View view, CoachmarkType type, String layoutId, PresentationOptions options);

    void hide(View view, CoachmarkType type, String layoutId);

    void resetShownCoachmarkState(CoachmarkType type);

    void resetShownCoachmarksStates();

    void markCoachmarkShown(CoachmarkType type, String layoutId);

    void subscribeCoachmarksListener(ICoachmarkListener listener);

    void unsubscribeCoachmarksListener(ICoachmarkListener listener);

    void disableCoachmarks();

    void enableCoachmarks();

    CoachmarkHamburgerBehaviour getCoachmarkHamburgerBehaviour();

    boolean isCoachmarksDisabled();

    void hideAllCoachmarksOnScreen(Activity activity);

    void hideCoachmarkOnScreenAndResetState(Context context);

    boolean isAllowedToShow(CoachmarkType coachmarkType);
}
