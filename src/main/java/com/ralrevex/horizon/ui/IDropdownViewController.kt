package com.ralrevex.horizon.ui

import androidx.core.util.Pair

/**
 * Drives a DropdownView: the options its popup offers (a key and its text each) and the selected
 * key.
 */
interface IDropdownViewController<Key> {

    val popupOptions: List<Pair<Key, String>>

    var selected: Key
}
