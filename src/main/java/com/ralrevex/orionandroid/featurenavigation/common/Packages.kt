/*
 * Fully qualified class names that Activities and Fragments pass to the registry lookups. Because
 * they are plain strings, a mistyped or renamed class is noticed only when looked up at runtime,
 * not at compile time.
 */
package com.ralrevex.orionandroid.featurenavigation.common

object Packages {
    const val DIALOG_ACTIVITY = "com.ralrevex.orionandroid.ui.dialogs.DialogActivity"

    /**
     * These three M4W names lie outside the orionandroid package tree.
     */
    const val M4W_PLAYER = "com.ralrevex.m4w.player.presentation.activity.M4WPlayerActivity"
    const val M4W_SEARCH = "com.ralrevex.m4w.search.presentation.fragment.SearchFragment"
    const val M4W_TITLE_CARD = "com.ralrevex.m4w.titlecard.presentation.activity.M4WTitleCardActivity"

    const val REPLAY_TV_CATALOG_FRAGMENT = "com.ralrevex.orionandroid.replaytvservice.presentation.fragment.ReplayTvCatalogFragment"

    const val THINK_ANALYTICS_FRAGMENT = "com.ralrevex.orionandroid.ui.search.thinkanalytics.ThinkAnalyticsSearchFragment"

    const val TITLE_CARD_ACTIVITY = "com.ralrevex.orionandroid.ui.activity.TitleCardActivity"
    const val TITLE_CARD_TABLET_ACTIVITY = "com.ralrevex.orionandroid.ui.activity.TitleCardTabletActivity"

    const val VOICE_BASED_SEARCH_ACTIVITY = "com.ralrevex.orionandroid.ui.search.voicesearch.VoiceBasedSearchActivity"
}
