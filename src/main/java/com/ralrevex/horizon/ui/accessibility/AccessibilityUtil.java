package com.ralrevex.horizon.ui.accessibility;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Accessibility helpers for views that act as controls without being one (text links, custom
 * buttons).
 */
public final class AccessibilityUtil {

    private AccessibilityUtil() {
    }

    /**
     * Makes screen readers announce each view with the given control type (for example "button")
     * after its text. Null views are skipped, so optional views of a layout can be passed as they
     * are found.
     */
    public static void addControlTypeView(final CharSequence controlType, @Nullable final View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setRoleDescription(controlType);
                    }
                });
            }
        }
    }
}
