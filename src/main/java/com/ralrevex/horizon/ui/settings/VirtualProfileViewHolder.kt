/*
 * A holder that exposes its root view for synthetic lookups, and is open so that subclasses can
 * extend it.
 */
package com.ralrevex.horizon.ui.settings

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

open class VirtualProfileViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer {}
