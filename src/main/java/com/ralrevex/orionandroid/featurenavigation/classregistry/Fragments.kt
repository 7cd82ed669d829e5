/*
 * Returns Fragment objects through the inherited findFragment lookup, keyed by class names from
 * Packages, so callers need no compile-time reference to those fragment classes.
 */
package com.ralrevex.orionandroid.featurenavigation.classregistry

import androidx.fragment.app.Fragment

import com.ralrevex.orionandroid.featurenavigation.common.ClassRegistry
import com.ralrevex.orionandroid.featurenavigation.common.Packages

@Suppress("UNCHECKED_CAST")
class Fragments : ClassRegistry() {
    companion object {
        fun getThinkAnalytics(): Fragment = findFragment(Packages.THINK_ANALYTICS_FRAGMENT)
        fun getReplayTvCatalog(): Fragment = findFragment(Packages.REPLAY_TV_CATALOG_FRAGMENT)
        fun getWebFeedSearch(): Fragment = findFragment(Packages.M4W_SEARCH)
    }
}
