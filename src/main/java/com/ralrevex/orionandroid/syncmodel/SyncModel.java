package com.ralrevex.orionandroid.syncmodel;

/**
 * The channel-update lock: a channel update holds it while it rewrites the channels (lock, then
 * unlock when done, also on failure), and the readers of the channel line-up wait while it is held.
 * Updates may overlap; the lock is free when the last of them is done.
 */
public final class SyncModel implements ISyncModel {

    private int channelUpdates;

    public synchronized void lockChannels() {
        channelUpdates++;
    }

    public synchronized void unlockChannels() {
        channelUpdates--;
        notifyAll();
    }

    @Override
    public synchronized boolean isChannelsLocked() {
        return channelUpdates > 0;
    }

    @Override
    public synchronized void waitWhileChannelsUpdateLocked() throws InterruptedException {
        while (channelUpdates > 0) {
            wait();
        }
    }
}
