/*
 * Static wrappers over PreferenceHelper for user settings, credential status entries and per-group
 * media modes. The zapper, grid, subscription, streamable and show-only-playable flags are cached
 * in static Boolean fields. Each is loaded on first read and updated by its setter, so a later
 * read skips preferences and misses writes made to that key by other means. The other getters read
 * preferences on every call. saveCredentials and clearCredentials write the same eight status and
 * time keys.
 */
package com.ralrevex.orionandroid.xcore.impl.utils;

import android.content.ContentValues;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

@SuppressWarnings("AccessStaticViaInstance")
public final class PreferenceUtils {

    /**
     * Mode values stored by saveMediaGroupMode; ON_DEMAND is what getMediaGroupMode returns for a
     * group with nothing saved.
     */
    public static final int ON_DEMAND = 0;
    public static final int MY_PRIME = 2;
    public static final int REPLAY = 3;

    public static final int VIEW_TYPE_GRID = 0;
    public static final int VIEW_TYPE_LIST = 1;

    public static final String SETTINGS = "settings";

    public static final String IS_PROD = "is_prod";
    private static final String OUTAGE_START_TIME = "outage_start_time";
    private static final String OUTAGE_END_TIME = "outage_end_time";
    private static final String OUTAGE_CALL_TIME = "outage_call_time";
    private static final String OUTAGE_TYPE = "outage_type";
    private static final String OUTAGE_MESSAGE = "outage_message";
    public static final String IS_ROOTED_FLAGS_REPORTED = "IS_ROOTED_FLAGS_REPORTED";
    public static final String IS_GRID = "is_grid";
    public static final String IS_ZAPPER = "is_zapper";
    public static final String DEF_SEARCH_TYPE = "def_search_type";
    private static final String USER_DO_LOGIN = "user_do_login";
    private static final String USER_DO_LOGOUT = "user_do_logout";
    private static final String SUBSCRIPTION_STATE = "SUBSCRIPTION_STATE";
    private static final String PREFETCH_LICENSE_END_TIME = "prefetch_license_end_time";
    private static final String STREAMABLE_STATE = "channel_streamable_state";
    private static final String USER_REMOVE_ACCOUNT = "user_remove_account";
    private static final String SHOW_ONLY_PLAYABLE_STATE = "SHOW_ONLY_PLAYABLE_STATE";

    private static Boolean isProductionCache;

    /**
     * Null means not loaded yet; the getter fills it from preferences once.
     */
    private static Boolean isGridDefaultCache;
    private static Boolean isZapperDefault;

    private static Boolean mIsSubscriptionApplied;
    private static Boolean mIsStreamableApplied;
    private static Boolean sIsShowOnlyPlayableApplied;

    public static final String KEY_MEDIA_GROUP_MODE = "key:media_group_mode";

    /**
     * A null argument changes nothing. Each entry missing from values is written as "" for a
     * status or 0 for a time, the same as clearCredentials, so a partial set resets the absent
     * keys.
     */
    public static void saveCredentials(ContentValues values) {
        if (values == null) return;
        PreferenceHelper.set("adultPin_status", values.getAsString("adultPin_status") != null ? values.getAsString("adultPin_status") : "");
        PreferenceHelper.set("adultPin_time", values.getAsLong("adultPin_time") != null ? values.getAsLong("adultPin_time").longValue() : 0L);
        PreferenceHelper.set("parentalPin_status", values.getAsString("parentalPin_status") != null ? values.getAsString("parentalPin_status") : "");
        PreferenceHelper.set("parentalPin_time", values.getAsLong("parentalPin_time") != null ? values.getAsLong("parentalPin_time").longValue() : 0L);
        PreferenceHelper.set("password_status", values.getAsString("password_status") != null ? values.getAsString("password_status") : "");
        PreferenceHelper.set("password_time", values.getAsLong("password_time") != null ? values.getAsLong("password_time").longValue() : 0L);
        PreferenceHelper.set("profilePin_status", values.getAsString("profilePin_status") != null ? values.getAsString("profilePin_status") : "");
        PreferenceHelper.set("profilePin_time", values.getAsLong("profilePin_time") != null ? values.getAsLong("profilePin_time").longValue() : 0L);
    }

    public static boolean isRootedFlagsReported() {
        // Not cached, so each call reads preferences.
        return PreferenceHelper.getBoolean(IS_ROOTED_FLAGS_REPORTED, false);
    }

    public static void setRootedFlagsReported(boolean flag) {
        PreferenceHelper.set(IS_ROOTED_FLAGS_REPORTED, flag);
    }

    public static boolean isZapperDefault() {
        if (isZapperDefault == null) {
            isZapperDefault = PreferenceHelper.getBoolean(IS_ZAPPER, false);
        }
        return isZapperDefault;
    }

    public static void setIsZapperDefault(boolean flag) {
        isZapperDefault = flag;
        PreferenceHelper.set(IS_ZAPPER, flag);
    }

    public static boolean isGridDefault() {
        if (isGridDefaultCache == null) {
            // With nothing stored, the default comes from HorizonConfig.isLarge(). Once cached, a
            // later change in that value has no effect.
            isGridDefaultCache = PreferenceHelper.getBoolean(IS_GRID, HorizonConfig.getInstance().isLarge());
        }
        return isGridDefaultCache;
    }

    public static void setIsGridDefault(boolean isGrid) {
        isGridDefaultCache = isGrid;
        PreferenceHelper.set(IS_GRID, isGrid);
    }

    public static int getDefaultSearchType() {
        // Returns 0 when no type was saved.
        return PreferenceHelper.getInt(DEF_SEARCH_TYPE, 0);
    }

    public static void setDefaultSearchType(int type) {
        PreferenceHelper.set(DEF_SEARCH_TYPE, type);
    }

    public static void setUserDoLoginFlag(boolean flag) {
        PreferenceHelper.set(USER_DO_LOGIN, flag);
    }

    public static boolean isUserDoLogin() {
        return PreferenceHelper.getBoolean(USER_DO_LOGIN, false);
    }

    public static void setUserDoLogoutFlag(boolean flag) {
        PreferenceHelper.set(USER_DO_LOGOUT, flag);
    }

    public static boolean isUserDoLogout() {
        return PreferenceHelper.getBoolean(USER_DO_LOGOUT, false);
    }

    public static boolean isSubscriptionApplied() {
        if (mIsSubscriptionApplied == null) {
            // Defaults to true, unlike the other cached flags, which default to false.
            mIsSubscriptionApplied = PreferenceHelper.getBoolean(SUBSCRIPTION_STATE, true);
        }
        return mIsSubscriptionApplied;
    }

    public static void setSubscriptionApplied(boolean applied) {
        mIsSubscriptionApplied = applied;
        PreferenceHelper.set(SUBSCRIPTION_STATE, applied);
    }

    public static long getPrefetchLicenseEndTime() {
        // Returns 0 when no end time was saved.
        return PreferenceHelper.getLong(PREFETCH_LICENSE_END_TIME, 0L);
    }

    public static void setPrefetchLicenseEndTime(long time) {
        PreferenceHelper.set(PREFETCH_LICENSE_END_TIME, time);
    }

    public static boolean isStreamableApplied() {
        if (mIsStreamableApplied == null) {
            // Once loaded, later reads use this field until setIsStreamableApplied changes it.
            mIsStreamableApplied = PreferenceHelper.getBoolean(STREAMABLE_STATE, false);
        }
        return mIsStreamableApplied;
    }

    public static void setIsStreamableApplied(boolean streamable) {
        mIsStreamableApplied = streamable;
        PreferenceHelper.set(STREAMABLE_STATE, streamable);
    }

    public static boolean isUserRemovedAccount() {
        return PreferenceHelper.getBoolean(USER_REMOVE_ACCOUNT, false);
    }

    public static void setUserRemovedAccount(boolean aFlag) {
        PreferenceHelper.set(USER_REMOVE_ACCOUNT, aFlag);
    }

    public static boolean isShowOnlyPlayableApplied() {
        if (sIsShowOnlyPlayableApplied == null) {
            // Like the other cached flags, only setShowOnlyPlayableApplied changes the value seen
            // after the first read.
            sIsShowOnlyPlayableApplied = PreferenceHelper.getBoolean(SHOW_ONLY_PLAYABLE_STATE, false);
        }
        return sIsShowOnlyPlayableApplied;
    }

    public static void setShowOnlyPlayableApplied(boolean isShowOnlyPlayable) {
        sIsShowOnlyPlayableApplied = isShowOnlyPlayable;
        PreferenceHelper.set(SHOW_ONLY_PLAYABLE_STATE, isShowOnlyPlayable);
    }

    public static int getMediaGroupMode(int groupId) {
        // Each group has its own key, so group 5 uses "key:media_group_mode5"; an unsaved group
        // gives ON_DEMAND.
        return PreferenceHelper.getInt(KEY_MEDIA_GROUP_MODE + groupId, ON_DEMAND);
    }

    public static void saveMediaGroupMode(int groupId, int mode) {
        PreferenceHelper.set(KEY_MEDIA_GROUP_MODE + groupId, mode);
    }

    /**
     * Writes the same empty status and zero time that saveCredentials uses for missing entries, so
     * both leave the keys in the same form.
     */
    public static void clearCredentials() {
        PreferenceHelper.set("adultPin_status", "");
        PreferenceHelper.set("adultPin_time", 0L);
        PreferenceHelper.set("parentalPin_status", "");
        PreferenceHelper.set("parentalPin_time", 0L);
        PreferenceHelper.set("password_status", "");
        PreferenceHelper.set("password_time", 0L);
        PreferenceHelper.set("profilePin_status", "");
        PreferenceHelper.set("profilePin_time", 0L);
    }
}
