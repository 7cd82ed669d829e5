/*
 * Holds an icon resource id, title and description for one welcome feature.
 */
package com.ralrevex.orionandroid.ui.startup.welcome.model

data class EosWelcomeFeatureModel(val iconRes: Int, val title: String, val description: String)
