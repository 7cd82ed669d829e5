/*
 * Adapts a fixed list of EosWelcomeFeatureModel items to RecyclerView rows, one row per model in
 * list order, each built from the shared adapter_welcome_base_item layout and FeatureViewHolder.
 */
package com.ralrevex.orionandroid.ui.startup.welcome.eos

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.inflate
import com.ralrevex.orionandroid.ui.startup.welcome.FeatureViewHolder
import com.ralrevex.orionandroid.ui.startup.welcome.model.EosWelcomeFeatureModel

internal class EosWelcomeFeaturesAdapter(
        private val features: List<EosWelcomeFeatureModel>
) : RecyclerView.Adapter<FeatureViewHolder>() {

    override fun getItemCount() = features.size

    override fun onBindViewHolder(featureViewHolder: FeatureViewHolder, position: Int) {
        // The position comes from RecyclerView and lies in 0 until features.size, since
        // getItemCount returns that size; an empty list shows no rows.
        val featureModel = features[position]
        featureViewHolder.bindFeature(featureModel.title, featureModel.description, featureModel.iconRes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FeatureViewHolder(parent.inflate(R.layout.adapter_welcome_base_item))
}
