/*
 * Shows a single block of terms text in a RecyclerView. There is always exactly one row, bound to
 * the current terms string, and setting terms redraws it.
 */
package com.ralrevex.orionandroid.ui.settings.terms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrevex.orionandroid.R

internal class ReplayTermsAdapter : RecyclerView.Adapter<ReplayTermsAdapter.TermsViewHolder>() {

    internal class TermsViewHolder
    constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The inflated layout's root must be a TextView, or this cast throws.
        val termsText = itemView as TextView
    }

    var terms: String = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Still one row while terms is empty, so the row shows empty text.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: TermsViewHolder, position: Int) {
        holder.termsText.text = terms
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TermsViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.view_term_of_service_text, parent, false))
}
