/*
 * Holds one on/off flag for the long-press action menu, enabled unless set false.
 */
package com.ralrevex.orionandroid.model.cq5.features

class LongPressWithActionMenu(val isEnabled: Boolean = true)
