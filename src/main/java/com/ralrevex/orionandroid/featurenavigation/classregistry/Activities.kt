/*
 * Gives access to activity classes through the inherited findActivityClass lookup, keyed by the
 * fully qualified names in Packages. Callers can then start these screens without a compile-time
 * reference to the classes.
 */
package com.ralrevex.orionandroid.featurenavigation.classregistry

import android.app.Activity

import com.ralrevex.orionandroid.featurenavigation.common.ClassRegistry
import com.ralrevex.orionandroid.featurenavigation.common.Packages

@Suppress("UNCHECKED_CAST")
class Activities : ClassRegistry() {
    companion object {
        /**
         * Each getter has an expression body, so the lookup runs again on every call and nothing
         * is stored here.
         */
        fun getDialogActivity(): Class<out Activity> = findActivityClass(Packages.DIALOG_ACTIVITY)
        fun getTitleCardActivity(): Class<out Activity> = findActivityClass(Packages.TITLE_CARD_ACTIVITY)
        fun getTitleCardTabletActivity(): Class<out Activity> = findActivityClass(Packages.TITLE_CARD_TABLET_ACTIVITY)
        fun getVoiceBasedSearchActivity(): Class<out Activity> = findActivityClass(Packages.VOICE_BASED_SEARCH_ACTIVITY)
        fun getWebFeedPlayer(): Class<out Activity> = findActivityClass(Packages.M4W_PLAYER)
        fun getWebFeedTitleCard(): Class<out Activity> = findActivityClass(Packages.M4W_TITLE_CARD)
    }
}
