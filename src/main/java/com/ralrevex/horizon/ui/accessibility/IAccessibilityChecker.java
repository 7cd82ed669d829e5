package com.ralrevex.horizon.ui.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Tells whether a screen reader drives the device, so views can switch to their accessible form.
 */
public interface IAccessibilityChecker {

    boolean isAccessibilityEnable(Context context);

    final class Impl {

        private Impl() {
        }

        public static IAccessibilityChecker newInstance() {
            return new IAccessibilityChecker() {
                /**
                 * True only while accessibility is on and explore-by-touch runs, which is the case
                 * for screen readers and not for other accessibility services.
                 */
                @Override
                public boolean isAccessibilityEnable(Context context) {
                    AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
                }
            };
        }
    }
}
