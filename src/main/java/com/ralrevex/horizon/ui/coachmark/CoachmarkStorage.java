package com.ralrevex.horizon.ui.coachmark;

/**
 * Keeps, per page, when a coachmark was last shown there.
 */
public interface CoachmarkStorage {

    void clearStorage();

    /**
     * The time saved for the page, or 0 when none is.
     */
    long restoreFromStorage(String pageId);

    void saveToStorage(String pageId, long state);
}
