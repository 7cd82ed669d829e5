/*
 * Shows a popup menu's rows in a vertical list and lets the caller change the row kind. Each
 * setItems call builds a fresh adapter for the given type and hands it the selection and click
 * listener stored in this view. Because of that, setSelected and setOnItemClickListener may be
 * called before or after setItems. The selected row starts at 0, the first row, until setSelected
 * changes it.
 */
package com.ralrevex.horizon.ui.popup.v1

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.horizon.ui.R
import com.ralrevex.horizon.ui.popup.v1.adapters.HznChannelsAdapter
import com.ralrevex.horizon.ui.popup.v1.items.DevicesPopupItem
import com.ralrevex.orionandroid.extensions.inflate
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener
import com.ralrevex.ui.base.popup.adapters.HznPopupBaseAdapter

/**
 * The list of a popup menu: one row per key and label. The type given with the items picks the
 * rows: [TYPE_DEVICES] for [DevicesPopupItem] keys (icon, title, greyed out when not enabled),
 * [TYPE_CHANNELS] for channels (logo and title), any other for the label alone.
 */
class HznPopupListView<Key>(context: Context) : RecyclerView(context) {

    /**
     * The adapter installed by the last setItems call. It is null until then, so setSelected and
     * setOnItemClickListener can only store their values.
     */
    private var popupAdapter: HznPopupBaseAdapter<Key>? = null
    private var onItemClickListener: HznPopupOnItemClickListener<Key>? = null
    private var selected = 0

    init {
        layoutManager = LinearLayoutManager(context)
    }

    fun setItems(items: List<Pair<Key, String>>, type: Int) {
        val newAdapter: HznPopupBaseAdapter<Key> = when (type) {
            TYPE_DEVICES -> DevicesAdapter(context)
            TYPE_CHANNELS -> HznChannelsAdapter(context)
            else -> TextAdapter(context)
        }
        newAdapter.setItems(items)
        onItemClickListener?.let { newAdapter.setOnItemClickListener(it) }
        // The selection is handed over before the adapter is attached, so the first bind already
        // marks the right row.
        newAdapter.setSelected(selected)
        popupAdapter = newAdapter
        setAdapter(newAdapter)
    }

    /**
     * -1 selects no row.
     */
    fun setSelected(position: Int) {
        selected = position
        popupAdapter?.setSelected(position)
        // A negative position still reaches the adapter but is never scrolled to, since
        // scrollToPosition needs a real row.
        if (position >= 0) {
            scrollToPosition(position)
        }
    }

    fun setOnItemClickListener(listener: HznPopupOnItemClickListener<Key>) {
        onItemClickListener = listener
        popupAdapter?.setOnItemClickListener(listener)
    }

    private class TextAdapter<Key>(context: Context) : HznPopupBaseAdapter<Key>(context) {

        override fun getViewHolder(parent: ViewGroup, viewType: Int): HznPopupBaseAdapter<Key>.BaseViewHolder<Any> =
                TextViewHolder(parent.inflate(R.layout.item_popup_menu_default))

        override fun onItemClicked(item: Key, position: Int) {
            // A tapped text row becomes selected in the adapter only. The list view's selected
            // field keeps its old value, so a later setItems restores that earlier selection.
            setSelected(position)
        }

        private inner class TextViewHolder(view: View) : BaseViewHolder<Any>(view) {
            private val title: TextView = view.findViewById<TextView>(R.id.item_popup_menu_title_text_view)!!

            override fun setItem(item: Any?, value: String?, position: Int) {
                title.text = value
            }
        }
    }

    private class DevicesAdapter<Key>(context: Context) : HznPopupBaseAdapter<Key>(context) {

        override fun getViewHolder(parent: ViewGroup, viewType: Int): HznPopupBaseAdapter<Key>.BaseViewHolder<DevicesPopupItem> =
                DeviceViewHolder(parent.inflate(R.layout.item_popup_menu_image))

        override fun onItemClicked(item: Key, position: Int) {
            // The caller decides what a device row does; the selection stays where it was set.
        }

        private inner class DeviceViewHolder(view: View) : BaseViewHolder<DevicesPopupItem>(view) {
            private val icon: ImageView = view.findViewById<ImageView>(R.id.itemPopupMenuImageView)!!
            private val title: TextView = view.findViewById<TextView>(R.id.itemPopupMenuTitleTextView)!!

            /**
             * The label string from the pair, value, is ignored here; the title comes from the
             * DevicesPopupItem.
             */
            override fun setItem(item: DevicesPopupItem, value: String?, position: Int) {
                title.text = item.title
                // An icon of 0 names no drawable resource, so the image is removed from the layout
                // rather than left blank. Any nonzero id is shown.
                if (item.icon == 0) {
                    icon.visibility = View.GONE
                } else {
                    icon.visibility = View.VISIBLE
                    icon.setImageResource(item.icon)
                }
                // The row, the title and the icon all take the item's enabled state, so a disabled
                // device row looks greyed out as a whole.
                itemView.isEnabled = item.isEnabled
                title.isEnabled = item.isEnabled
                icon.isEnabled = item.isEnabled
            }
        }
    }

    companion object {
        /**
         * Any type other than these two, 0 for example, falls through to the plain text rows.
         */
        const val TYPE_DEVICES = 3
        const val TYPE_CHANNELS = 4
    }
}
