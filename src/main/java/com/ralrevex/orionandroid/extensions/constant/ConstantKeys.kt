/*
 * Gathers the program's fixed string and integer values in one singleton, split into nested
 * singletons by area such as configuration, login, player, recording and offline. Nothing here
 * holds mutable state or needs calls in any order, and every member is a const val except one
 * computed list of versions. Because const val values are compile-time constants, the Kotlin
 * compiler copies them into each place that uses them, so a changed value only reaches code that
 * is compiled again. Each nested object is reached through the outer one, e.g.
 * ConstantKeys.Login.FLOW_TYPE.
 */
package com.ralrevex.orionandroid.extensions.constant

/**
 * Java callers see each const val as a static final field, so reading one needs no INSTANCE
 * reference.
 */
object ConstantKeys {
    const val SCHEME_HTTPS = "https"
    const val SCHEME_HTTP = "http"
    const val SCHEME_HGO = "hgo"
    const val NOTIFICATION_ID = "NOTIFICATION_ID"
    const val FAVORITE_CHANNEL_MODEL = "FAVORITE_CHANNEL_MODEL"
    const val LISTING_URL = "LISTING_URL"
    const val EXTRA_NEED_CHECK_UPDATE = "extra_need_check_update"
    const val EXTRA_BROADCAST_NOTIFICATION_RECORDING_PADDING = "BROADCAST_NOTIFICATION_RECORDING_PADDING"
    /**
     * A value need not match its constant's name: WEB_SESSION holds "pref_session", so anything
     * matching on the string sees "pref_session", not "WEB_SESSION".
     */
    const val WEB_SESSION = "pref_session"
    const val LAST_BACK_OFFICE = "lastBackOffice"
    const val BROADCAST_ACTION = "BROADCAST_ACTION"
    const val PROFILE_ID = "PROFILE_ID"
    const val REQUEST_TIME = "REQUEST_TIME"
    const val ACTION_LISTING_UPDATED = "ACTION_LISTING_UPDATED"
    const val ACTION_CHANNELS_UPDATED = "ACTION_CHANNELS_UPDATED"
    const val BOOKMARKS_REQUEST_FILTER = "BOOKMARKS_REQUEST_FILTER"
    const val LANDING_COMPLETED_CH = "LANDING_COMPLETED_CH"
    const val LANDING_COMPLETED_DE = "LANDING_COMPLETED_DE"
    const val DEFAULT_SETTINGS_ITEM = "DEFAULT_SETTINGS_ITEM"
    const val SELECTED_BOX = "SELECTED_BOX"
    const val LOCALE_CHANGED = "LOCALE_CHANGED"
    const val LOCATION = "LOCATION"
    const val LOCATION_REQUIRED = "LOCATION_REQUIRED"
    const val PRESELECT_CHANNEL_ID = "PRESELECT_CHANNEL_ID"
    const val ERROR_PIN_TYPE = "ERROR_PIN_TYPE"
    const val OFFLINE_PIN = "OFFLINE_PIN"
    const val CHANNEL_ID = "CHANNEL_ID"
    const val LAYOUT = "LAYOUT"
    const val IS_CLEAR_DIM_BEHIND_FLAG = "IS_CLEAR_DIM_BEHIND_FLAG"
    const val PLAYBACK_TYPE = "PLAYBACK_TYPE"
    const val PLAYBACK_ID = "PLAYBACK_ID"
    const val PLAYBACK_START_POSITION = "PLAYBACK_START_POSITION"
    const val EXCEPTION = "EXCEPTION"

    /**
     * Configuration mixes uppercase values equal to their names with lowercase ones such as "cq5"
     * and "pref_is_startup_time"; CQ ("CQ") and CQ5 ("cq5") differ in content as well as case, so
     * they stay unequal even when case is ignored.
     */
    object Configuration {
        const val CHOSEN_COUNTRY_NAME = "CHOSEN_COUNTRY_NAME"
        const val CHOSEN_COUNTRY = "CHOSEN_COUNTRY"
        const val IS_PREV_COUNTRY_SCREEN = "IS_PREV_COUNTRY_SCREEN"
        const val IS_COUNTRY_CHANGED = "IS_COUNTRY_CHANGED"
        const val SHOW_UPDATE_DIALOG = "SHOW_UPDATE_DIALOG"
        const val BOW_DEEPLINK_ARGUMENTS = "BOW_DEEPLINK_ARGUMENTS"
        const val IS_SLEEPTIMER_REDUCED = "IS_SLEEPTIMER_REDUCED"
        const val IS_LIVE_SCRUBBER_FORCE_ENABLE = "IS_LIVE_SCRUBBER_FORCE_ENABLE"
        const val NEW_INSTALLATION = "NEW_INSTALLATION"
        const val SCREENLOCK_ENABLED = "SCREENLOCK_ENABLED"
        const val CAN_USE_3G = "CAN_USE_3G"
        const val BANDWIDTH_3G = "BANDWIDTH_3G"
        const val PLAYER_TYPE = "PLAYER_TYPE"
        const val COACH_MARK_HIDDEN = "COACH_MARK_HIDDEN"
        const val COACH_MARK_SHORT_TERM_SELECTED = "COACH_MARK_SHORT_TERM_SELECTED"
        const val IS_ALTERNATIVE_PROVIDER_ENABLED = "IS_ALTERNATIVE_PROVIDER_ENABLED"
        const val CQ = "CQ"
        const val FOR_READ = "FOR_READ"
        const val CQ5 = "cq5"
        const val CONTENT_TYPE = "CONTENT_TYPE"
        /**
         * HTML carries its own leading dot, so "index" + HTML gives "index.html" with no separator
         * to add.
         */
        const val HTML = ".html"
        const val CQ5_VERIFICATION_KEY = "CQ5_VERIFICATION_KEY"
        const val IS_CQ5_VERIFICATION_ENABLED = "IS_CQ5_VERIFICATION_ENABLED"
        const val IS_M4W_FORCE_ENABLED = "IS_M4W_FORCE_ENABLED"
        const val IS_CONVIVA_TOUCHSTONE_ENABLED = "IS_CONVIVA_TOUCHSTONE_ENABLED"
        const val IS_OFFLINE_VIEWING_ENABLED = "IS_OFFLINE_VIEWING_ENABLED"
        const val IS_NDVR_RECORDING_ENABLED = "IS_NDVR_RECORDING_ENABLED"
        const val IS_BACK_OFFICE_ENABLED = "IS_BACK_OFFICE_ENABLED"
        const val CUSTOM_URL = "CUSTOM_URL"
        const val APP_UPDATED = "APP_UPDATED"
        const val ENVIRONMENT = "ENVIRONMENT"
        /**
         * IS_STARTUP_TIME_SENDED and IS_STARTUP_TIME hold unrelated strings,
         * "IS_STARTUP_TIME_SENDED" and "pref_is_startup_time", so the two never share a value
         * despite their similar names.
         */
        const val IS_STARTUP_TIME_SENDED = "IS_STARTUP_TIME_SENDED"
        const val IS_STARTUP_TIME = "pref_is_startup_time"
        const val PREF_DEFAULT_EOS_BOX_IP = "PREF_DEFAULT_EOS_BOX_IP"
        const val PREF_IS_BOX_AUTHORIZATION_NEEDED = "PREF_IS_BOX_AUTHORIZATION_NEEDED"
        const val PREF_IS_BOX_STREAM_ENCRYPTED = "PREF_IS_BOX_STREAM_ENCRYPTED"
        const val IS_TEST_MEDIA_BOXES_ENABLED = "IS_TEST_MEDIA_BOXES_ENABLED"
        const val IS_ROOT_UTILS_ENABLED = "IS_ROOT_UTILS_ENABLED"
    }

    object Login {
        const val IS_FROM_LOGIN = "IS_FROM_LOGIN"
        const val IS_CHANGE_COUNTRY = "IS_CHANGE_COUNTRY"
        const val FLOW_TYPE = "FLOW_TYPE"
        /**
         * In Login several values are lowercase strings that differ from their names, e.g.
         * LOGIN_USERNAME is "extra_login_username" and IS_FROM_TITLE_CARD is
         * "extra_is_from_title_card".
         */
        const val LAST_UPDATE_SESSION = "last_session_update"
        const val IS_ANONIMUS = "is_anonimus"
        const val LOGIN_RUNNABLE_ENABLED = "LOGIN_RUNNABLE_ENABLED"
        const val LOGIN_USERNAME = "extra_login_username"
        const val LOGIN_PASSWORD = "extra_login_password"
        const val TOAST_FINISH_FLOW_TOAST_TITLE = "TOAST_FINISH_FLOW_TOAST_TITLE"
        const val TOAST_FINISH_FLOW_TOAST_MESSAGE = "TOAST_FINISH_FLOW_TOAST_MESSAGE"
        const val IS_FROM_TITLE_CARD = "extra_is_from_title_card"
        const val EXTRA_IS_FORCE_LOGIN = "EXTRA_IS_FORCE_LOGIN"
        const val SSO_DATA_HOLDER = "SSO_DATA_HOLDER"
        const val FORCE_ANON_LOGIN = "FORCE_ANON_LOGIN"
        const val EXTRA_SIGN_OUT = "EXTRA_SIGN_OUT"
    }

    /**
     * Unlike its sibling objects, this one holds Int values rather than strings.
     */
    object OESP_VERSION {
        const val DEFAULT = 2
        const val V_3 = 3
        @JvmStatic
        val supportedVersions: List<Int>
            get() = listOf(DEFAULT, V_3)
    }

    object Coachmark {
        /**
         * Coachmark and Drawer values are full dotted names with the package prefix written out as
         * fixed text, so they stay the same even if the Kotlin package changes.
         */
        const val ACTION_SHOW_COACHMARK_ON_LANE = "com.ralrevex.orionandroid.Action.ACTION_SHOW_COACHMARK_ON_LANE"
    }

    object OptIn {
        const val REPLAY = "opt_in_replay"
        const val SKO = "opt_in_sko"
        const val AGB = "AGB"
        const val TERMS = "terms"
        const val REPLAY_TERMS = "replay_terms"
        const val RECOMMENDATIONS = "recomendations"
        const val RECOMMENDATIONS_OPT_IN_SET = "RECOMMENDATIONS_OPT_IN_SET"
        const val EXTRA_OPT_IN_RESULT = "extra_opt_in_result"
        const val INTENT_SKO_RESULT = "intent_sko_result"
        const val TERMS_LINK = "terms_link"
    }

    object Search {
        const val VOICE_SEARCH_RESULT_STATION = "VOICE_SEARCH_RESULT_STATION"
    }

    object VoiceSearch {
        const val EXTRA_PRESENTER_TYPE = "EXTRA_PRESENTER_TYPE"
    }

    object Settings {
        const val FROM_SETTINGS = "FROM_SETTINGS"
        const val IS_INLINE_LOGIN_VIEW = "IS_INLINE_LOGIN_VIEW"
        const val FRAGMENT_NAME = "FRAGMENT_NAME"
    }

    object Drawer {
        const val ACTION_DRAWER_OPENED = "com.ralrevex.orionandroid.Action.ACTION_DRAWER_OPENED"
        const val ACTION_DRAWER_CLOSED = "com.ralrevex.orionandroid.Action.ACTION_DRAWER_CLOSED"
    }

    object Player {
        const val PARAMS = "PARAMS"
        const val START_POSITION = "START_POSITION"
        const val RESTORE_MODEL = "RESTORE_MODEL"
        const val EPISODE_PICKER_PARAMS = "EPISODE_PICKER_PARAMS"
        const val ADDITIONAL_TIME_PARAM = "ADDITIONAL_TIME_PARAM"
        const val ERROR_STATE = "ERROR_STATE"
        const val ERROR_TYPE = "ERROR_TYPE"
        const val ERROR_CODE = "ERROR_CODE"
    }

    object RecordingInteractiveEditModalDialog {
        const val RECORDING_ACTIONS = "RECORDING_ACTIONS"
    }

    object PopupMenu {
        /**
         * POSITION_UNKNOWN is -1, an Int among strings; because it is negative, it cannot equal
         * any zero-based position.
         */
        const val POSITION_UNKNOWN = -1
        const val ACTION_HELP = "action_help"
        const val ACTION_DISCONNECT = "action_disconnect"
    }

    object SessionInfo {
        const val EXTRA_ID = "EXTRA_ID"
        const val PLAYOUT_SESSION_MODE = "PLAYOUT_SESSION_MODE"
    }

    object LoginRelatedBehaviour {
        const val BEHAVIOUR_HOLDER = "BEHAVIOUR_HOLDER"
    }

    object Recording {
        const val DELETE_DATA = "DELETE_DATA"
        const val LISTING_ID = "LISTING_ID"
        const val ACTION_OPEN_RECORDING_PAGE = "ACTION_OPEN_RECORDING_PAGE"
        const val NDVR_RECORDING_ID = "NDVR_RECORDING_ID"
        const val SEASON_ARGUMENTS = "SEASON_ARGUMENTS"
    }

    object AudioTracks {
        /**
         * AudioTracks values are camelCase or lowercase ("audioTracks", "lang", "main"), so a
         * case-sensitive comparison against "AUDIO_TRACKS" or "Main" would not match.
         */
        const val AUDIO_TRACKS = "audioTracks"
        const val LANG = "lang"
        const val AUDIO_PURPOSE = "audioPurpose"
        const val AUDIO_PURPOSE_MAIN = "main"
        const val AUDIO_PURPOSE_DESCRIPTION = "audioDescription"
    }

    object Offline {
        const val ASSET_TITLE = "ASSET_TITLE"
        const val ASSET_ID = "ASSET_ID"
        const val NEW_ASSET = "NEW_ASSET"
        const val OFFLINE_MODE_INTENT = "OFFLINE_MODE_INTENT"
        const val DOWNLOAD_BAR_LAST_COMPLETE_TIME = "DOWNLOAD_BAR_LAST_COMPLETE_TIME"
        /**
         * LICENSE_ERROR_ADDITIONAL_TIME_PARAM and LICENSE_ERROR_CODE are separate strings from
         * Player.ADDITIONAL_TIME_PARAM and Player.ERROR_CODE, so the offline and player values
         * never compare equal.
         */
        const val LICENSE_ERROR_ADDITIONAL_TIME_PARAM = "LICENSE_ERROR_ADDITIONAL_TIME_PARAM"
        const val PIN_RESULT = "PIN_RESULT"
        const val LICENSE_ERROR_CODE = "LICENSE_ERROR_CODE"
    }

    /**
     * Each value in Action equals its constant's name, and none carries the dotted prefix used by
     * Coachmark and Drawer.
     */
    object Action {
        const val UPDATE_RECORDINGS = "UPDATE_RECORDINGS"
        const val ACTION_UPDATE_EPISODES = "ACTION_UPDATE_EPISODES"
        const val ACTION_UPDATE_ACTIONS = "ACTION_UPDATE_ACTIONS"
        const val UPDATE_SEASON = "UPDATE_SEASON"
        const val ACTION_UPDATE_SCREEN = "ACTION_UPDATE_SCREEN"
        const val UPDATE_BEST_OF_WEB_RECOMMENDATIONS = "UPDATE_BEST_OF_WEB_RECOMMENDATIONS"
        const val ON_LOCALE_CHANGED = "ON_LOCALE_CHANGED"
        const val LOGIN_STATUS_CHANGED = "LOGIN_STATUS_CHANGED"
        const val BACK_OFFICE_CHANGED = "BACK_OFFICE_CHANGED"
    }
}
