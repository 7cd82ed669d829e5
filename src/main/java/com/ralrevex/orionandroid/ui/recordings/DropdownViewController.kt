/*
 * Links a DropdownView to a list of key and label options by registering itself as the view's
 * controller and showing the label of whichever key is selected.
 */
package com.ralrevex.orionandroid.ui.recordings

import androidx.core.util.Pair
import com.ralrevex.horizon.ui.IDropdownViewController
import com.ralrevex.horizon.ui.views.DropdownView
import kotlin.properties.Delegates

class DropdownViewController<Key>(
        initialValue: Key,
        private val view: DropdownView<Key>,
        override val popupOptions: List<Pair<Key, String>>
) : IDropdownViewController<Key> {

    init {
        view.controller = this
    }

    /**
     * This runs only when selected is assigned, not for initialValue; a key with no matching
     * option shows empty text.
     */
    override var selected: Key by Delegates.observable(initialValue) { _, _, new ->
        val selectedText = popupOptions.find { it.first == new }?.second ?: ""
        view.setSelectedText(selectedText)
    }
}
