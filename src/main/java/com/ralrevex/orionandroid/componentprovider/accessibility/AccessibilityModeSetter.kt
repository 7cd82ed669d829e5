/*
 * Default IAccessibilityModeSetter, provided under its APP_SERVICE_KEY. It writes the mode
 * straight into the view's importantForAccessibility property.
 */
package com.ralrevex.orionandroid.componentprovider.accessibility

import android.view.View

class AccessibilityModeSetter : IAccessibilityModeSetter {

    override fun setImportantForAccessibility(view: View, mode: Int) {
        view.importantForAccessibility = mode
    }

    override val appServiceKey: String
        get() = IAccessibilityModeSetter.APP_SERVICE_KEY
}
