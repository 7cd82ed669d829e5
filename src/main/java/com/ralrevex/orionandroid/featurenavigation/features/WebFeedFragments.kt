/*
 * Returns the web feed search fragment from the Fragments registry through a static call.
 */
package com.ralrevex.orionandroid.featurenavigation.features

import androidx.fragment.app.Fragment

import com.ralrevex.orionandroid.featurenavigation.classregistry.Fragments

object WebFeedFragments {
    @JvmStatic
    fun getSearchFragment(): Fragment =
        Fragments.getWebFeedSearch()
}
