/*
 * Declares a contract for switching an accessibility mode on and off.
 */
package com.ralrevex.orionandroid.legacy.accessibility

interface IAccessibilityMode {
    fun enableAccessibility()
    fun disableAccessibility()
}
