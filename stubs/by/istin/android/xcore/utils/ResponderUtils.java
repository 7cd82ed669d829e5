/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: finds the nearest parent fragment, or else the activity, that implements a type.
 */
package by.istin.android.xcore.utils;

import androidx.fragment.app.Fragment;

public final class ResponderUtils {

    private ResponderUtils() {
    }

    /**
     * Walks up from the fragment's parent to the outermost fragment, then tries the activity. The
     * fragment itself is not asked. Returns null when none implements the type.
     */
    public static <T> T findFirstResponderFor(Fragment fragment, Class<T> responderClass) {
        Fragment parent = fragment.getParentFragment();
        while (parent != null) {
            if (responderClass.isInstance(parent)) {
                return responderClass.cast(parent);
            }
            parent = parent.getParentFragment();
        }
        Object activity = fragment.getActivity();
        return responderClass.isInstance(activity) ? responderClass.cast(activity) : null;
    }
}
