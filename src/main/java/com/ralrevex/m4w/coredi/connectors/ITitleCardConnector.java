package com.ralrevex.m4w.coredi.connectors;

import android.os.Bundle;

/**
 * Implemented by an activity that shows a channel title card, so that a search inside it opens
 * another channel in place.
 */
public interface ITitleCardConnector {

    /**
     * @param channelBundle the channel, packed as BundleUtil.getBundleChannel packs it
     */
    void loadNewChannel(Bundle channelBundle);
}
