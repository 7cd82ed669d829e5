/*
 * Empty bar state with no icon or text, a blank name and a null id, from which new downloads
 * start.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.orionandroid.offline.IOfflineManager;

final class IdleState extends DownloadBarState {
    IdleState() {
        super("", null);
    }

    @Override
    final int getIconRes() {
        return 0;
    }

    @Override
    final int getTextRes() {
        return 0;
    }

    /**
     * Leaves idle for only two event types: a start event while the download limit is not reached,
     * and a result event, which runs the shared transition logic. Every other event keeps idle.
     */
    @Override
    public final DownloadBarState nextState(DownloadBarEvent event) {
        if (event == null) {
            return this;
        }

        int state = event.state;

        if ("STARTING_DOWNLOAD".equals(event.eventType)
                && !IOfflineManager.Impl.get().getOfflineRestrictionManager().maxDownloadsCountReached()) {
            // A start needs a pair and a non-zero state; the pair supplies the id first and the
            // name second.
            if (event.eventPair != null && state != 0) {
                return new DownloadStartingState(event.eventPair.second, event.eventPair.first);
            }
        } else if ("ON_RESULT".equals(event.eventType)) {
            return super.nextState(event);
        }

        return this;
    }

    @Override
    final boolean isIdle() { return true; }
}
