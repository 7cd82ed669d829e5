/*
 * Holds the header's title and an optional color string for tinting.
 */
package com.ralrevex.horizon.ui.popup.v2.virtualprofiles

data class VirtualProfileHeaderModel(val title: String,
                                     val color: String?)
