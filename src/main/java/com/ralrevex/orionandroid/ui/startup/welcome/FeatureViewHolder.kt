/*
 * Holds one welcome feature row and fills its title, description and icon views when bindFeature
 * is called.
 */
package com.ralrevex.orionandroid.ui.startup.welcome

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.ralrevex.orionandroid.R

import kotlinx.android.extensions.LayoutContainer

internal class FeatureViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bindFeature(title: String?, description: String, @DrawableRes iconRes: Int) {
        // Views are looked up by id on every bind; the icon uses the framework id
        // android.R.id.icon.
        containerView.findViewById<TextView>(R.id.featureTitle).text = title
        containerView.findViewById<TextView>(R.id.featureDescription).text = description
        containerView.findViewById<AppCompatImageView>(android.R.id.icon).setImageResource(iconRes)
    }
}
