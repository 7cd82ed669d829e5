/*
 * Holds an icon, title, text and a string list for one welcome feature.
 */
package com.ralrevex.orionandroid.ui.startup.welcome.model

data class WelcomeFeatureModel(val icon: String, val title: String, val text: String, val list: List<String>)
