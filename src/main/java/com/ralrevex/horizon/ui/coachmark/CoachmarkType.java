/*
 * Lists every coachmark kind, each built from a CoachmarkTypeModel that supplies its persistence
 * key, layout resource, priority and optional user-type and device-type limits. The constructor
 * copies these values into final fields, and the getters return them unchanged. Entries that do
 * not set a limit keep the builder defaults: device type ALL and user type 2, which both let every
 * case through. The two static helpers compare a current device or user type against a coachmark's
 * limit. toString returns the key, so entries that share a key print the same.
 */
package com.ralrevex.horizon.ui.coachmark;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.CoachmarkDeviceType;

public enum CoachmarkType {
    /**
     * Layout 0 means no layout resource; this type's shown-count is kept under its key by
     * CoachmarkHamburgerBehaviour.
     */
    HOME_HAMBURGER(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_HOME_HAMBURGER")
            .setCoachmarkLayout(0)
            .setPriority(1)
            .build()
    ),
    HOME_CURRENTLY_MOST_WATCHED(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_HOME_CURRENTLY_MOST_WATCHED")
            .setCoachmarkLayout(R.layout.coachmark_home_currently_most_watched)
            .setPriority(4)
            .build()
    ),
    /**
     * Shares its key and layout with TV_GUIDE_REPLAY_ICON_GRID, so anything keyed by mKey treats
     * the list and grid variants as one.
     */
    TV_GUIDE_REPLAY_ICON_LIST(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_TV_GUIDE_REPLAY_ICON")
            .setCoachmarkLayout(R.layout.coachmark_tv_guide_replay)
            .setPriority(1)
            .build()
    ),
    TV_GUIDE_REPLAY_ICON_GRID(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_TV_GUIDE_REPLAY_ICON")
            .setCoachmarkLayout(R.layout.coachmark_tv_guide_replay)
            .setPriority(1)
            .build()
    ),
    TV_GUIDE_GRID_ZOOM(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_TV_GUIDE_GRID_ZOOM")
            .setCoachmarkLayout(R.layout.view_epg_zoom_coachmark)
            .setPriority(2)
            .build()
    ),
    /**
     * Sets user type 0, so isAllowedCoachmarkUserType passes only for users of type 0.
     */
    BINGE_VIEW(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_BINGE_VIEW")
            .setCoachmarkLayout(R.layout.coachmark_binge_viewing)
            .setPriority(3)
            .setCoachmarkUserType(0)
            .build()
    ),
    MENU_SEARCH(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MENU_SEARCH")
            .setCoachmarkLayout(R.layout.coachmark_home_search)
            .setPriority(2)
            .build()
    ),
    ADD_TO_WATCHLIST(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_ADD_TO_WATCHLIST")
            .setCoachmarkLayout(R.layout.coachmark_watchlist_add)
            .setPriority(2)
            .build()
    ),
    BEST_OF_WEB(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_BEST_OF_WEB")
            .setCoachmarkLayout(R.layout.coachmark_best_of_web)
            .setPriority(1)
            .build()
    ),
    OFFLINE_VIEWWING(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_OFFLINE")
            .setCoachmarkLayout(R.layout.coachmarh_download_button)
            .setPriority(1)
            .build()
    ),
    /**
     * Priority 0 is the smallest value in this enum; the values used here run from 0 to 7.
     */
    CHROMECAST(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_CHROMECAST")
            .setCoachmarkLayout(R.layout.coachmark_chromecast)
            .setPriority(0)
            .build()
    ),
    PLAYER_PIP(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_PIP_MODE")
            .setCoachmarkLayout(R.layout.coachmark_pip_mode)
            .setPriority(2)
            .build()
    ),
    EPISODE_PICKER(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_EPISODE_PICKER")
            .setCoachmarkLayout(R.layout.coachmark_episode_picker)
            .setPriority(3)
            .build()
    ),
    CHANNEL_PICKER(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_CHANNEL_PICKER")
            .setCoachmarkLayout(R.layout.coachmark_channel_picker)
            .setPriority(4)
            .build()
    ),
    MOST_WATCHED_ON_DEVICE(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_MOST_WATCHED_ON_DEVICE")
            .setCoachmarkLayout(R.layout.coachmark_most_watched_on_device)
            .setPriority(5)
            .build()
    ),
    /**
     * Limited to PHONE, so isAllowedCoachmarkDeviceType passes only when the current device type
     * is PHONE.
     */
    SWIPE_TO_DELETE(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_SWIPE_TO_DELETE")
            .setCoachmarkLayout(R.layout.coachmark_swipe_to_delete)
            .setPriority(3)
            .setCoachmarkDeviceType(CoachmarkDeviceType.PHONE)
            .build()
    ),
    SCREEN_LOCK_PLAYER(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_SCREEN_LOCK_PLAYER")
            .setCoachmarkLayout(R.layout.coachmark_screen_lock_disabled)
            .setPriority(6)
            .build()
    ),
    SCREEN_LOCK_ACTION(CoachmarkTypeModel.builder()
            .setKey("KEY_COACH_MARK_SCREEN_LOCK_ACTION")
            .setCoachmarkLayout(R.layout.coachmark_screen_lock_enabled)
            .setPriority(7)
            .build()
    ),
    CALENDAR_REMINDER(CoachmarkTypeModel.builder()
            .setKey("KEY_COACHMARK_CALENDAR_REMINDER")
            .setCoachmarkLayout(R.layout.coachmark_calendar_reminder)
            .setPriority(3)
            .build()
    ),
    /**
     * The three Instagram sharing entries share one key and one layout, differing only in enum
     * name.
     */
    INSTAGRAM_SHARING_TITLE_CARD(CoachmarkTypeModel.builder()
            .setKey("KEY_INSTAGRAM_SHARING")
            .setCoachmarkLayout(R.layout.coachmark_instagram_sharing)
            .setPriority(3)
            .build()
    ),
    INSTAGRAM_SHARING_INFO_PANEL(CoachmarkTypeModel.builder()
            .setKey("KEY_INSTAGRAM_SHARING")
            .setCoachmarkLayout(R.layout.coachmark_instagram_sharing)
            .setPriority(3)
            .build()
    ),
    INSTAGRAM_SHARING_PLAYER(CoachmarkTypeModel.builder()
            .setKey("KEY_INSTAGRAM_SHARING")
            .setCoachmarkLayout(R.layout.coachmark_instagram_sharing)
            .setPriority(3)
            .build()
    );

    /**
     * Public key used as the preference key by CoachmarkHamburgerBehaviour and returned by
     * toString.
     */
    public final String mKey;
    private final int layoutRes;
    private final int userType;
    private final CoachmarkDeviceType deviceType;
    private final int priority;

    CoachmarkType(final ICoachmarkTypeModel typeModel) {
        this.mKey = typeModel.getKey();
        this.layoutRes = typeModel.getCoachmarkLayout();
        this.userType = typeModel.getCoachmarkUserType();
        this.deviceType = typeModel.getCoachmarkDeviceType();
        this.priority = typeModel.getPriority();
    }

    public final CoachmarkDeviceType getCoachmarkDeviceType() {
        return this.deviceType;
    }

    public final int getCoachmarkLayout() {
        return this.layoutRes;
    }

    public final int getCoachmarkUserType() {
        return this.userType;
    }

    public final int getPriority() {
        return this.priority;
    }

    /**
     * An ALL coachmark passes for any device; a PHONE coachmark passes only when the device type
     * is PHONE.
     */
    public static boolean isAllowedCoachmarkDeviceType(final CoachmarkDeviceType deviceType, final CoachmarkDeviceType coachmarkDeviceType) {
        return coachmarkDeviceType == CoachmarkDeviceType.ALL || deviceType == coachmarkDeviceType;
    }

    /**
     * E.g. a coachmark limited to user type 0 fails for user type 1, while a coachmark with user
     * type 2 passes for any user.
     */
    public static boolean isAllowedCoachmarkUserType(final int userType, final int coachmarkUserType) {
        // user type 2 allows every user
        return coachmarkUserType == 2 || userType == coachmarkUserType;
    }

    @Override
    public final String toString() {
        return mKey;
    }
}
