/*
 * Limits the home hamburger coachmark to three displays, using a shown-count stored in preferences
 * under that type's key. It is shown only while the count is below 3 and the manager has not
 * disabled coachmarks.
 */
package com.ralrevex.horizon.ui.coachmark;

import by.istin.android.xcore.preference.PreferenceHelper;

public class CoachmarkHamburgerBehaviour {
    private final ICoachmarkManager coachmarkManager;

    CoachmarkHamburgerBehaviour(ICoachmarkManager coachmarkManager) {
        this.coachmarkManager = coachmarkManager;
    }

    public boolean shouldShowCoachForHomeHamburger() {
        return PreferenceHelper.getInt(CoachmarkType.HOME_HAMBURGER.mKey, 0) < 3 && !coachmarkManager.isCoachmarksDisabled();
    }

    public void onShowCoachForHomeHamburgerShown() {
        int homeFavouriteCount = PreferenceHelper.getInt(CoachmarkType.HOME_HAMBURGER.mKey, 0);

        // The count stops at 3; e.g. a count of 2 becomes 3, after which
        // shouldShowCoachForHomeHamburger returns false.
        if (homeFavouriteCount < 3) {
            PreferenceHelper.set(CoachmarkType.HOME_HAMBURGER.mKey, ++homeFavouriteCount);
        }
    }
}
