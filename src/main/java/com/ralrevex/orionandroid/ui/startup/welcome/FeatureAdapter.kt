/*
 * Adapts welcome features to a RecyclerView, each shown as a title, a description and an icon in
 * one item layout. Binding derives the description and icon from the model and hands them to
 * FeatureViewHolder; PhoneFeatureAdapter reuses this binding with shifted positions.
 */
package com.ralrevex.orionandroid.ui.startup.welcome

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.ui.startup.welcome.model.WelcomeFeatureModel

internal open class FeatureAdapter(features: List<WelcomeFeatureModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A copy, so later changes to the caller's list don't reach the adapter.
     */
    private val features: MutableList<WelcomeFeatureModel> = ArrayList(features)
    override fun getItemCount() = features.size
    override fun onBindViewHolder(rvHolder: RecyclerView.ViewHolder, position: Int) {
        val model = features[position]
        val description: String
        // Plain text wins over the list; with neither, the description is empty.
        description = when {
            model.text.isNotEmpty() -> {
                model.text
            }
            (model.list.isNotEmpty()) -> {
                // Each entry gets its own middle-dot line, e.g. [a, b] becomes "· a" and "· b"
                // joined by a newline.
                val builder = StringBuilder()
                builder.append("$SET_DELIMITER ")
                    .append(model.list[0])
                for (i in 1 until model.list.size) {
                    builder.append("\n$SET_DELIMITER ")
                        .append(model.list[i])
                }
                builder.toString()
            }
            else -> {
                ""
            }
        }
        // Only the exact key "performance" picks the performance drawable; anything else uses the
        // generic one.
        @DrawableRes val featureIcon = if (PERFORMANCE == model.icon) R.drawable.ic_general_performance else R.drawable.ic_feature
        (rvHolder as FeatureViewHolder).bindFeature(model.title, description, featureIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_welcome_base_item, parent, false)

        return FeatureViewHolder(view)
    }

    companion object {
        const val PERFORMANCE = "performance"
        const val SET_DELIMITER = "\u00b7"
    }

}
