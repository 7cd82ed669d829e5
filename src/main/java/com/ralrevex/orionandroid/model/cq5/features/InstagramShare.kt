/*
 * Holds one on/off flag for Instagram sharing, enabled unless set false.
 */
package com.ralrevex.orionandroid.model.cq5.features

class InstagramShare(val isEnabled: Boolean = true) {
}
