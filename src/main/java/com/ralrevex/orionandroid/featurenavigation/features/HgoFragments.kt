/*
 * Hands out fragments obtained from the Fragments registry, as static methods so Java code can
 * call them without the object instance.
 */
package com.ralrevex.orionandroid.featurenavigation.features

import androidx.fragment.app.Fragment

import com.ralrevex.orionandroid.featurenavigation.classregistry.Fragments

object HgoFragments {
    @JvmStatic
    fun getReplayTvCatalogFragment(): Fragment =
        Fragments.getReplayTvCatalog()

    @JvmStatic
    fun getThinkAnalyticsSearchFragment(): Fragment =
        Fragments.getThinkAnalytics()
}
