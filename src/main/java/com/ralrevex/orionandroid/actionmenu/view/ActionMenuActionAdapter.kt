package com.ralrevex.orionandroid.actionmenu.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.horizon.ui.action.AbstractActionAdapter
import com.ralrevex.horizon.ui.action.ITitleCardActionButton
import com.ralrevex.horizon.ui.base.popup.IDismissable

/**
 * The actions of the action menu, one per row, each an action button with its icon and label. An
 * action without its own controller closes the menu once it has run.
 */
class ActionMenuActionAdapter(
        private val anchorView: View,
        actionButtons: List<ITitleCardActionButton>,
        private val dismissable: IDismissable
) : AbstractActionAdapter(actionButtons) {

    override fun getActionMode(position: Int): Int = 1

    override fun getToneTheme(position: Int): Int = getItem(position).toneTheme

    /** Shows the new actions when they differ from the shown ones. */
    fun updateItems(actionButtons: List<ITitleCardActionButton>) {
        if (isDataChanged(actionButtons)) {
            setData(actionButtons)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // the secondary actions too come with button controllers, which drive an action button
        val view: View = ActionMenuActionButton(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ActionHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val actionButton = getItem(position)
        (holder as AbstractActionAdapter.ActionHolder).bindHolder(actionButton, position)
        if (actionButton.buttonController == null) {
            val clickListener = actionButton.onClickListener
            holder.itemView.setOnClickListener { view ->
                clickListener?.onClick(view ?: anchorView)
                dismissable.dismiss()
            }
        }
    }
}
