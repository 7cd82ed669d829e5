package com.ralrevex.orionandroid.syncmodel;

/**
 * The lock that a channel update holds while it rewrites the channels, so that readers of the
 * channel line-up never see it half written.
 */
public interface ISyncModel {

    boolean isChannelsLocked();

    /**
     * Blocks the calling thread while a channel update holds the lock.
     */
    void waitWhileChannelsUpdateLocked() throws InterruptedException;
}
