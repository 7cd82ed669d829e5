package com.ralrevex.horizon.ui.coachmark;

import androidx.annotation.NonNull;

/**
 * Holds the storage that keeps per page when a coachmark was last shown.
 */
final class CoachmarkStorageHolder {

    /**
     * Entries are keyed by pageId only, so one timestamp covers every coachmark type on that page.
     */
    final CoachmarkStorage storage;

    CoachmarkStorageHolder(@NonNull CoachmarkStorage storage) {
        this.storage = storage;
    }
}
